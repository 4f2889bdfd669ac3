/*
 * Builds the player list from the .mp3 files in the SolraVex music folder. Each file is assigned a
 * category through the database, files are grouped under their category's name, and the list is
 * flattened into one row list for PlayerAdapter. Categories come out in ascending name order, and
 * each category has a header row of type "0" followed by its lesson rows of type "1". Taps are
 * sent to the host activity, which must implement OnPlayerItemListener.
 */
package com.solravex.Fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solravex.Adapter.PlayerAdapter;
import com.solravex.Database.DBHelper;
import com.solravex.Interfaces.OnPlayerItemListener;
import com.solravex.Models.PlayerModel;
import com.solravex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the downloaded lesson files, each under a header row of its category.
 */
public class PlayerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        ListView list_player = view.findViewById(R.id.list_player);

        // The folder that the lesson downloads write to
        File folder = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                : getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // listFiles returns null when the folder does not exist or cannot be read, and the check
        // below then leaves the list empty.
        File[] files = new File(folder, "SolraVex").listFiles();

        DBHelper myDb = new DBHelper(getActivity());
        // TreeMap keeps the category names sorted. Within a category, files keep the order that
        // listFiles returned them in, which is not defined.
        TreeMap<String, List<PlayerModel>> lessonsByCategory = new TreeMap<>();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp3")) {
                    String category_name = myDb.getCategoryNameFromLesson(file.getName());
                    if (!lessonsByCategory.containsKey(category_name)) {
                        lessonsByCategory.put(category_name, new ArrayList<PlayerModel>());
                    }
                    // For example, files a.mp3 in category B, b.mp3 in category A and notes.txt
                    // give the rows: header A, b.mp3, header B, a.mp3. The .txt file is skipped.
                    lessonsByCategory.get(category_name).add(new PlayerModel("1", category_name, file.getName(), file.getAbsolutePath()));
                }
            }
        }

        List<PlayerModel> playerModelList = new ArrayList<>();
        for (Map.Entry<String, List<PlayerModel>> category : lessonsByCategory.entrySet()) {
            // A header row carries only the category name, with an empty file name and path.
            playerModelList.add(new PlayerModel("0", category.getKey(), "", ""));
            playerModelList.addAll(category.getValue());
        }
        // The cast fails with ClassCastException if the host activity does not implement
        // OnPlayerItemListener.
        list_player.setAdapter(new PlayerAdapter(getActivity(), playerModelList, (OnPlayerItemListener) getActivity()));
        return view;
    }
}
