package com.netease.nim.zhongxun.yuxin.enity;

/**
 * Reply to a request for one of the texts the server ships: content is HTML, field a plain value
 * (the service phone).
 */
public class FileEnity extends StatusCode<FileEnity.FileData> {

    /**
     * One text of the server.
     */
    public static class FileData {

        private String content;
        private String field;

        /**
         * HTML markup, which needs rendering rather than being shown as plain text.
         */
        public String getContent() {
            return content;
        }

        public String getField() {
            return field;
        }
    }
}
