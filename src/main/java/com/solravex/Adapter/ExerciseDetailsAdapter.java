/*
 * Lists the lessons of one category, each with its name, info, duration and one icon that either
 * plays an already-downloaded file or downloads it. getView asks DBHelper whether a lesson's file
 * exists and writes the download state and file path back into the ProductModel. When
 * product_purchased is "n", it hides non-free lessons behind a purchase prompt. A tap on a lesson
 * that is not yet downloaded starts DownloadFileFromURL. That task rewrites the URL, streams the
 * mp3 into a music folder while filling the row's progress bar, and on success records the lesson
 * in the database and marks the model downloaded.
 */
package com.solravex.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solravex.Database.DBHelper;
import com.solravex.Global.StaticVariables;
import com.solravex.Interfaces.OnExerciseDetailItemListener;
import com.solravex.Models.ProductModel;
import com.solravex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ExerciseDetailsAdapter extends BaseAdapter {

    OnExerciseDetailItemListener onExerciseDetailItemListener;
    private final Activity activity;
    private final List<ProductModel> productModelList;

    /**
     * One helper per adapter, used both while binding rows and when a download finishes.
     */
    DBHelper myDb;
    String category_name;
    /**
     * Compared case-insensitively with "n" to lock non-free lessons; any other value shows every
     * icon.
     */
    String product_purchased;

    public ExerciseDetailsAdapter(Activity activity, String category_name, List<ProductModel> productModelList, OnExerciseDetailItemListener listener, String product_purchased) {
        this.onExerciseDetailItemListener = listener;
        this.activity = activity;
        this.category_name = category_name;
        this.productModelList = productModelList;
        this.product_purchased = product_purchased;

        myDb = new DBHelper(activity);
    }

    @Override
    public int getCount() {
        return productModelList.size();
    }

    @Override
    public Object getItem(int location) {
        return productModelList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder viewHolder = null;
            // View-holder reuse: child lookups happen only when a new row is inflated, and
            // recycled views keep their holder in the tag, so every field below must be reset on
            // each bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                LayoutInflater mInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.adapter_exercise_details, null);

                viewHolder.category_name = convertView.findViewById(R.id.category_name);
                viewHolder.category_extra_info = convertView.findViewById(R.id.category_extra_info);
                viewHolder.product_duration = convertView.findViewById(R.id.product_duration);
                viewHolder.iv_download = convertView.findViewById(R.id.iv_download);
                viewHolder.progressBar = convertView.findViewById(R.id.progressBar);
                viewHolder.main_ll = convertView.findViewById(R.id.main_ll);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // The " | " suffix separates the name from the info shown in the next TextView.
            viewHolder.category_name.setText(productModelList.get(position).getProduct_name()+" | ");
            viewHolder.category_extra_info.setText(productModelList.get(position).getProduct_info());
            viewHolder.product_duration.setText(productModelList.get(position).getProduct_duration());
            // The view may come from a row whose download still runs; the tag tells that download
            // which row the view shows now.
            viewHolder.progressBar.setVisibility(View.GONE);
            // Re-enabled here because a recycled view may still be disabled by an earlier
            // download's onPreExecute.
            viewHolder.iv_download.setEnabled(true);
            viewHolder.iv_download.setTag(position);
            // Category id "21" starts from the plain download image; the database and free checks
            // below may replace it.
            if(productModelList.get(position).getCategory_id().equalsIgnoreCase("21")) {
                viewHolder.iv_download.setImageResource(R.drawable.download);
            }
            //Checking in DB
            if (myDb.getIsDownloaded(category_name, productModelList.get(position).getProduct_name()+"@"+category_name)) {
                viewHolder.iv_download.setImageResource(R.drawable.player_playbtn);
                // Storing the state in the model lets the click listener choose between play and
                // download without querying the database again.
                productModelList.get(position).setDownloaded(true);
                productModelList.get(position).setFilepath(myDb.getFilePathFromLessonName(category_name, productModelList.get(position).getProduct_name()+"@"+category_name+".mp3"));
            } else {
                //For Checking Free Lessons
                if(productModelList.get(position).getProduct_free().equalsIgnoreCase("1")){
                    viewHolder.iv_download.setImageResource(R.drawable.download_free);
                    productModelList.get(position).setDownloaded(false);
                    productModelList.get(position).setFilepath("");
                }else if(productModelList.get(position).getProduct_free().equalsIgnoreCase("0")) {
                    viewHolder.iv_download.setImageResource(R.drawable.download);
                    productModelList.get(position).setDownloaded(false);
                    productModelList.get(position).setFilepath("");
                }
            }

            //For Checking Product Purchased or Not
            if(product_purchased.equalsIgnoreCase("n")){
                // Without the purchase, only free lessons ("1") show the icon; the others hide it
                // and turn a tap on the whole row into a purchase prompt.
                if(productModelList.get(position).getProduct_free().equalsIgnoreCase("1")){
                    viewHolder.iv_download.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.iv_download.setVisibility(View.GONE);

                    // The conditions are checked again when the row is tapped, using the position
                    // captured when this listener was set.
                    viewHolder.main_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (product_purchased.equalsIgnoreCase("n")) {
                                if(!productModelList.get(position).getProduct_free().equalsIgnoreCase("1")){
                                    onExerciseDetailItemListener.purchaseThisAlert(productModelList.get(position));
                                }
                            }
                        }
                    });
                }
            }else{
                // With the purchase, every lesson shows its icon.
                viewHolder.iv_download.setVisibility(View.VISIBLE);
            }

            //CLICK LISTENERS
            final ViewHolder finalViewHolder = viewHolder;
            // The listener reads the model rather than the image, so the state stored during
            // binding or by onPostExecute decides between play and download.
            viewHolder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (productModelList.get(position).isDownloaded()) {
                            onExerciseDetailItemListener.onExerciseDetailItemClick(productModelList.get(position).getProduct_name(), productModelList.get(position).getFilepath());
                        } else {

                            // Downloads start only when StaticVariables.checkinternet passes;
                            // otherwise the user sees just a toast.
                            if (StaticVariables.checkinternet(activity)) {
                                String url = productModelList.get(position).getProduct_url();

                                //Switching HTTP to HTTPS
                                if(url.contains("http://")){
                                    url = url.replace("http://","https://");
                                }

                                // The product name is passed as the second parameter and becomes
                                // the base of the saved file name.
                                new DownloadFileFromURL(finalViewHolder.progressBar, finalViewHolder.iv_download, position).execute(url, productModelList.get(position).getProduct_name());
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.error_network_settings), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches a row's child views; getView stores it in the row view's tag.
     */
    public class ViewHolder {
        ProgressBar progressBar;
        TextView category_name;
        TextView category_extra_info;
        TextView product_duration;
        ImageView iv_download;
        LinearLayout main_ll;
    }

    /**
     * Downloads one lesson for row i. Its parameters are the URL and product name, progress is a
     * percentage string, and the result is the saved file name, or null on failure. progressBar
     * and iv_download belong to the row view that started the task, which may be recycled while it
     * runs.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Fields rather than locals, so onPostExecute can read the saved file's path.
         */
        File musicFolder = null;
        File outputFile = null;

        int count;

        ProgressBar progressBar;
        ImageView iv_download;
        /**
         * Row position; compared with iv_download's tag and used to update the model list.
         */
        int i;

        public DownloadFileFromURL(ProgressBar progressBar, ImageView iv_download, int i) {
            this.progressBar = progressBar;
            this.iv_download = iv_download;
            this.i = i;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Disabling the icon blocks a second download from the same view until it is bound
                // again or this task finishes.
                iv_download.setImageResource(R.drawable.placeholder);
                iv_download.setEnabled(false);
                // Determinate with a maximum of 100, so the percentages from doInBackground map
                // directly onto the bar.
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setVisibility(View.VISIBLE);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String tempURL = strings[0];

                //Converting http to https in URL
                if(tempURL.startsWith("http://")){
                    tempURL = tempURL.replace("http:","https:");
                }

                String finalURL ="";
                String tempURLPart1 = tempURL.substring(0,tempURL.lastIndexOf('/'));
                String tempURLPart2 = tempURL.substring(tempURL.lastIndexOf('/') + 1, tempURL.lastIndexOf('.'));

                //Add "Android" folder and .mp3 after it
                finalURL = tempURLPart1+"/Android/"+tempURLPart2+".mp3";
                Log.e("tempURL ",""+tempURL);
                Log.e("tempURLPart1 ",""+tempURLPart1);
                Log.e("tempURLPart2 ",""+tempURLPart2);
                Log.e("finalURL ",""+finalURL);

                URL url = new URL(finalURL);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                // Identity encoding keeps the body uncompressed, so getContentLength matches the
                // bytes read and the percentage holds.
                c.setRequestProperty("Accept-Encoding", "identity");
                // No request body, so the request stays a GET.
                c.setDoOutput(false);
                c.connect();
                // A status other than OK fails the download.
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                }
                // -1 when the server sends no length; progress is then not published.
                int lengthOfFile = c.getContentLength();

                Log.e("lengthOfFile"," "+lengthOfFile);
                //set the path where we want to save the file.
                CheckForSDCard checkForSDCard = new CheckForSDCard();
                // With external storage mounted, the file goes to the shared public Music/SolraVex
                // folder; otherwise it goes to the app-specific Music/SolraVex folder.
                if (checkForSDCard.isSDCardPresent()) {
                    musicFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/SolraVex");
                } else {
                    musicFolder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/SolraVex");
                }

                if (!musicFolder.exists()) {
                    // mkdir creates only the last level of the path.
                    musicFolder.mkdir();
                }

                outputFile = new File(musicFolder.getAbsolutePath(), strings[1] + "@"+category_name+".mp3");
                //create a new file, to save the downloaded file
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                // FileOutputStream truncates an existing file, so a repeat download replaces the
                // old content.
                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = c.getInputStream();
                byte[] buffer = new byte[1024];

                long total = 0;
                while ((count = is.read(buffer)) != -1) {
                    total += count;
                    // publishing the progress....
                    //After this onProgressUpdate will be called
                    // length is unknown (-1) or 0 for some responses
                    if (lengthOfFile > 0) {
                        // For example, 512000 of 1024000 bytes gives (512000*100)/1024000 = 50.
                        // total is a long, so total*100 does not overflow for large files.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    }
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (Exception ex) {
                Log.e("Error: ", ex.getMessage());
                // A failed download leaves no file and returns no name, so nothing is recorded.
                if (outputFile != null) {
                    outputFile.delete();
                }
                return null;
            }
            // Reached only after the whole body is written; onPostExecute stores this name.
            return strings[1] + "@"+category_name+".mp3";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                // Runs on the UI thread with the percentage string published in doInBackground.
                progressBar.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result == null) {
                    // The rows are bound again, and this one offers the download again.
                    notifyDataSetChanged();
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_generic_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A view bound to another row by now keeps what getView gave it.
                if (iv_download.getTag().equals(i)) {
                    progressBar.setVisibility(View.GONE);
                    iv_download.setEnabled(true);
                    iv_download.setImageResource(R.drawable.player_playbtn);
                }
                // The record and the model are updated for row i even when the view now shows
                // another row, so a later bind of row i shows the play icon.
                myDb.createPlayerTable();
                myDb.insertLesson(category_name, result, outputFile.getAbsolutePath());
                productModelList.get(i).setDownloaded(true);
                productModelList.get(i).setFilepath(outputFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Treats external storage as present only when its state is MEDIA_MOUNTED, so a read-only
     * mount counts as absent.
     */
    public class CheckForSDCard {
        //Check If SD Card is present or not method
        public boolean isSDCardPresent() {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
            return false;
        }
    }
}
