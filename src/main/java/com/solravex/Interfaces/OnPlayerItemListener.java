/*
 * Callback from the player list for playing a downloaded file.
 */
package com.solravex.Interfaces;

public interface OnPlayerItemListener {
    void onPlayButtonClicked(String file_name, String file_path);
}
