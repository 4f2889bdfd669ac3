/*
 * Backs a list of audio products that mixes category header rows with product rows, and lets a
 * product row either play its file or download it. getView binds each row, asks the database
 * whether the product is already stored, and writes the downloaded flag and file path back into
 * the model. A click then either hands the product to OnPurchaseItemListener for playback or
 * starts a DownloadFileFromURL task. On success that task records the file in the database and
 * marks the model downloaded, so the next bind or click treats the row as playable.
 */
package com.solravex.Adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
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
import com.solravex.Interfaces.OnPurchaseItemListener;
import com.solravex.Models.PurchaseModel;
import com.solravex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class PurchasesAdapter extends BaseAdapter {

    OnPurchaseItemListener onPurchaseItemListener;
    /**
     * Used both as the Context for inflating, toasts and the database helper, and as the source of
     * string resources.
     */
    private final Activity activity;
    /**
     * One helper per adapter, shared by getView's lookups and by every download task's insert.
     */
    DBHelper myDb;
    /**
     * The caller's list itself is kept, not a copy, and its models are changed in place: the
     * downloaded flag and file path are written here, and the caller sees them.
     */
    private final List<PurchaseModel> purchaseModelList;

    public PurchasesAdapter(Activity activity, List<PurchaseModel> purchaseModelList ,OnPurchaseItemListener onPurchaseItemListener) {
        this.onPurchaseItemListener = onPurchaseItemListener;
        this.activity = activity;

        this.purchaseModelList = purchaseModelList;
        myDb = new DBHelper(activity);
    }

    @Override
    public int getCount() {
        return purchaseModelList.size();
    }

    @Override
    public Object getItem(int location) {
        return purchaseModelList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.adapter_purchase, null);
                holder.ll_purchase = convertView
                        .findViewById(R.id.ll_purchase);
                holder.category_name = convertView
                        .findViewById(R.id.category_name);
                holder.iv_download = convertView
                        .findViewById(R.id.iv_purchase);
                holder.progressBar = convertView
                        .findViewById(R.id.progressBar);
                holder.tv_title = convertView
                        .findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Type "0" marks a category header that shows only the category name; any other type
            // is a product row.
            if (purchaseModelList.get(position).getType().equalsIgnoreCase("0")) {
                holder.ll_purchase.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText(purchaseModelList.get(position).getCategory_name());
            } else {
                holder.ll_purchase.setVisibility(View.VISIBLE);
                holder.tv_title.setVisibility(View.GONE);
                holder.category_name.setText(purchaseModelList.get(position).getProduct_name());
                // The view may come from a row whose download still runs; the tag tells that
                // download which row the view shows now.
                holder.progressBar.setVisibility(View.GONE);
                holder.iv_download.setEnabled(true);
                holder.iv_download.setTag(position);
                if (myDb.getIsDownloaded(purchaseModelList.get(position).getCategory_name(), purchaseModelList.get(position).getProduct_name() + "@" + purchaseModelList.get(position).getCategory_name())) {
                    // The flag and path are set here on every bind, so the click listener below
                    // reads the state this bind found.
                    holder.iv_download.setImageResource(R.drawable.player_playbtn);
                    purchaseModelList.get(position).setDownloaded(true);
                    purchaseModelList.get(position).setFilepath(myDb.getFilePathFromLessonName(purchaseModelList.get(position).getCategory_name(), purchaseModelList.get(position).getProduct_name() + "@" + purchaseModelList.get(position).getCategory_name() + ".mp3"));
                } else if (purchaseModelList.get(position).getProduct_free().equalsIgnoreCase("1")) {
                    //Download as free file
                    holder.iv_download
                            .setImageResource(R.drawable.download_free);
                    purchaseModelList.get(position).setDownloaded(false);
                    purchaseModelList.get(position).setFilepath("");
                } else if (purchaseModelList.get(position).getProduct_free().equalsIgnoreCase("0")) {
                    //Download as purchased file
                    holder.iv_download.setImageResource(R.drawable.download);
                    purchaseModelList.get(position).setDownloaded(false);
                    purchaseModelList.get(position).setFilepath("");
                }

                // The anonymous listener can only capture a final local, and holder is reassigned
                // above.
                final ViewHolder finalHolder = holder;
                holder.iv_download.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            String purchaseUrl = purchaseModelList.get(position).getProduct_url();
                            if (purchaseUrl.contains("http://")) {
                                purchaseUrl = purchaseUrl.replace("http://", "https://");
                            }
                            if (purchaseModelList.get(position)
                                    .isDownloaded()) {

                                onPurchaseItemListener.onPlayButtonClicked(purchaseModelList.get(position).getProduct_id(),purchaseModelList.get(position).getProduct_name(),purchaseModelList.get(position).getFilepath());

                            } else {
                                // Each click builds a new task, since an AsyncTask instance can
                                // run only once. The params are the URL at index 0 and the product
                                // name at index 1, as doInBackground reads them.
                                if (StaticVariables.checkinternet(activity)) {
                                    new DownloadFileFromURL(finalHolder.progressBar, finalHolder.iv_download, position).execute(purchaseUrl, purchaseModelList.get(position).getProduct_name());
                                } else {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.error_network_settings), Toast.LENGTH_SHORT).show();
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so a recycled view skips findViewById.
     */
    public class ViewHolder {
        LinearLayout ll_purchase;
        ImageView iv_download;
        ProgressBar progressBar;
        TextView category_name, category_extra_info, product_duration, tv_title;
    }

    /**
     * Downloads one product into the public Music folder under "SolraVex" and records it in the
     * database. The progress bar and icon belong to the row that started it.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {

        ProgressBar progressBar;
        ImageView iv_download;
        int count;
        int position;
        File musicFolder = null;
        File outputFile = null;

        /**
         * The views are the ones bound to the clicked row at click time. The position is what
         * onPostExecute compares with the view's tag and uses to find the model.
         */
        public DownloadFileFromURL(ProgressBar progressBar, ImageView iv_download, int position) {
            this.progressBar = progressBar;
            this.iv_download = iv_download;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                iv_download.setImageResource(R.drawable.placeholder);
                // Disabling the button stops a second click from starting another download for the
                // same row while this one runs.
                iv_download.setEnabled(false);
                // A fixed 0–100 scale matches the percentages that doInBackground publishes.
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            HttpURLConnection connection = null;
            InputStream input = null;
            FileOutputStream output = null;
            try {

                url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();

                // fail when the server does not answer with HTTP 200 OK
                connection.setRequestMethod("GET");
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Server returned HTTP "
                            + connection.getResponseCode() + " "
                            + connection.getResponseMessage());
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                if (new CheckForSDCard().isSDCardPresent()) {
                    musicFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                                    + "/SolraVex");
                }
                // mkdir creates only the last folder level.
                if (!musicFolder.exists())

                {
                    musicFolder.mkdir();
                }


                File target = new File(musicFolder.getAbsolutePath(), params[1] + "@" + purchaseModelList.get(position).getCategory_name() + ".mp3");
                // Canonical paths resolve "..", so a product or category name like "../x" lands
                // outside the folder and is rejected. The trailing separator keeps a sibling
                // folder such as "SolraVex2" from passing the prefix test.
                if (!target.getCanonicalPath().startsWith(musicFolder.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name");
                }
                outputFile = target;
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                // FileOutputStream truncates an existing file, so a repeat download replaces the
                // old contents.
                output = new FileOutputStream(outputFile);

                input = connection.getInputStream();
                byte data[] = new byte[1024];
                long total = 0;
                // Reads at most 1024 bytes per pass. The count field holds the bytes of the
                // current read.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                // A failed download leaves no file and returns no name, so nothing is recorded.
                if (outputFile != null) {
                    outputFile.delete();
                }
                return null;
            } finally {
                try {
                    // Output is closed before input. A close failure is ignored so the connection
                    // is still disconnected.
                    if (output != null) {
                        output.close();
                    }

                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Reached only when no exception occurred; a non-null result is what tells
            // onPostExecute the download succeeded.
            return params[1] + "@" + purchaseModelList.get(position).getCategory_name() + ".mp3";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            try

            {
                // The percentage arrives as the string built in doInBackground and is parsed back
                // to an int here.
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
                // A view bound to another product by now keeps what getView gave it.
                if (iv_download.getTag().equals(position)) {
                    progressBar.setVisibility(View.GONE);
                    iv_download.setEnabled(true);
                    iv_download.setImageResource(R.drawable.player_playbtn);
                }
                // createPlayerTable runs before every insert, so the insert never depends on the
                // table having been made elsewhere.
                myDb.createPlayerTable();
                myDb.insertLesson(purchaseModelList.get(position).getCategory_name(), result, outputFile.getAbsolutePath());
                // Updating the model lets a click on this row start playback at once, without
                // waiting for the next bind.
                purchaseModelList.get(position).setDownloaded(true);
                purchaseModelList.get(position).setFilepath(outputFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the external storage check used to choose the download folder.
     */
    public class CheckForSDCard {
        //Check If SD Card is present or not method
        public boolean isSDCardPresent() {
            // Only the fully mounted state counts. Read-only media report a different state and
            // give false.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return true;
            }
            return false;
        }
    }
}
