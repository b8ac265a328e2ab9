/*
 * Mutable holder for one category as parsed: id, display name and flag, all strings set one by one
 * through setters. None is checked, so any of them may be null until set.
 */
package models;

/**
 * A background category from the content server.
 */
public class BgCategory {
    private String subCategoryId;
    private String name;
    private String defaultFlag;

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * "true" when the category keeps the bundled thumbnails ahead of the server's.
     */
    public String getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }
}
