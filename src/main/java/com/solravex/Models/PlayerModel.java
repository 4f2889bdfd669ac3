package com.solravex.Models;

/**
 * A row of the player list: a category header (type "0") or a downloaded lesson file (type "1").
 */
public class PlayerModel {

    private final String type;
    private final String category_name;
    private final String filename;
    private final String filepath;

    /**
     * Header rows from PlayerFragment pass empty filename and filepath. Lesson rows pass the
     * file's absolute path.
     */
    public PlayerModel(String type, String category_name, String filename, String filepath) {
        this.type = type;
        this.category_name = category_name;
        this.filename = filename;
        this.filepath = filepath;
    }

    /**
     * The type is a String, "0" or "1", so compare it with equals.
     */
    public String getType() {
        return type;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }
}
