// Stand-in for xUtils' RequestParams: the text fields and files of a form body.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> mFields = new LinkedHashMap<>();
    private final Map<String, File> mFiles = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        mFields.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        mFiles.put(name, file);
    }

    /** Text fields in the order they were added. */
    public Map<String, String> getFields() {
        return mFields;
    }

    /** Files in the order they were added. */
    public Map<String, File> getFiles() {
        return mFiles;
    }
}
