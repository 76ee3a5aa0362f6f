/*
 * Working replacement of the flat-file runtime's FlatFileDescriptor (outside library, not served):
 * the settings of a delimited, fixed width or spreadsheet layout and its model, written to and read
 * from the JSON text of a .ffd file.
 */
package io.toro.gloop.flatfile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.toro.gloop.object.property.GloopModel;

import java.util.Map;

public abstract class FlatFileDescriptor {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, Class<? extends FlatFileDescriptor>> TYPES = Map.of(
        "delimited", DelimitedFlatFile.class, "fixedWidth", FixedWidthFlatFile.class, "spreadsheet", ExcelFlatFile.class);

    private String encoding = "UTF-8";
    private int firstDataRow = 1;
    private boolean writeColumnNames = true;
    private GloopModel model;

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public int getFirstDataRow() {
        return firstDataRow;
    }

    public void setFirstDataRow(int firstDataRow) {
        this.firstDataRow = firstDataRow;
    }

    public boolean isWriteColumnNames() {
        return writeColumnNames;
    }

    public void setWriteColumnNames(boolean writeColumnNames) {
        this.writeColumnNames = writeColumnNames;
    }

    public GloopModel getModel() {
        return model;
    }

    public void setModel(GloopModel model) {
        this.model = model;
    }

    public String marshall() {
        JsonObject json = new JsonObject();
        TYPES.forEach((type, clazz) -> {
            if (clazz == getClass()) {
                json.addProperty("type", type);
            }
        });
        GSON.toJsonTree(this).getAsJsonObject().entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        return GSON.toJson(json);
    }

    /**
     * Reads the text that marshall writes; throws IllegalArgumentException for any other text.
     */
    public static FlatFileDescriptor unmarshall(String text) {
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            Class<? extends FlatFileDescriptor> clazz = TYPES.get(json.get("type").getAsString());
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Not a flat file descriptor: " + e.getMessage(), e);
        }
    }
}
