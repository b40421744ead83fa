/*
 * Holds an info object and a callback String, while the nested InfoBean gathers identifiers and
 * status text as plain Strings behind getters and setters. Nothing is validated or converted: each
 * getter returns exactly what its setter last stored, or null.
 */
package com.lantaria.es.common.bean;

public class ScanBean {

    /**
     * info : {"ticketId":"","token":"","faceResult":""}
     * callback :
     */

    private InfoBean info;
    /**
     * Stored as given; the sample in the comment above shows it empty.
     */
    private String callback;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * Static, so an InfoBean can be created on its own without an enclosing ScanBean.
     */
    public static class InfoBean {
        private String ticketId;
        private String token;
        private String faceResult;

        /**
         * These six fields go beyond the ticketId, token and faceResult shape in the sample above,
         * and they stay null unless set.
         */
        private String reimbId;
        private String currentUserId;
        private String taskId;
        private String backActivityId;
        private String comment;
        /**
         * activStatus keeps this spelling in its field and accessor names, so getActivStatus and
         * setActivStatus must be called exactly as written.
         */
        private String activStatus;

        public String getTicketId() {
            return ticketId;
        }

        public void setTicketId(String ticketId) {
            this.ticketId = ticketId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getFaceResult() {
            return faceResult;
        }

        public void setFaceResult(String faceResult) {
            this.faceResult = faceResult;
        }

        public String getReimbId() {
            return reimbId;
        }

        public void setReimbId(String reimbId) {
            this.reimbId = reimbId;
        }

        public String getCurrentUserId() {
            return currentUserId;
        }

        public void setCurrentUserId(String currentUserId) {
            this.currentUserId = currentUserId;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getBackActivityId() {
            return backActivityId;
        }

        public void setBackActivityId(String backActivityId) {
            this.backActivityId = backActivityId;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getActivStatus() {
            return activStatus;
        }

        public void setActivStatus(String activStatus) {
            this.activStatus = activStatus;
        }
    }
}
