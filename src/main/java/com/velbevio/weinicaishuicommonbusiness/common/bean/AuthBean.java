/*
 * Plain holder for a corporation id and several flag strings, plus a nested ServicesBean with four
 * per-service strings. Each field is private with a getter and setter, and stays null until set,
 * so readers must handle null for every value, including the nested object.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

public class AuthBean {

    private String processFlag;
    private String cutImageFlag;
    private ServicesBean services;
    private String createReimbAuth;
    private String travelApplyAuth;
    private String corpId;

    public String getProcessFlag() {
        return processFlag;
    }

    public void setProcessFlag(String processFlag) {
        this.processFlag = processFlag;
    }

    public String getCutImageFlag() {
        return cutImageFlag;
    }

    public void setCutImageFlag(String cutImageFlag) {
        this.cutImageFlag = cutImageFlag;
    }

    public ServicesBean getServices() {
        return services;
    }

    public void setServices(ServicesBean services) {
        this.services = services;
    }

    public String getCreateReimbAuth() {
        return createReimbAuth;
    }

    public void setCreateReimbAuth(String createReimbAuth) {
        this.createReimbAuth = createReimbAuth;
    }

    public String getTravelApplyAuth() {
        return travelApplyAuth;
    }

    public void setTravelApplyAuth(String travelApplyAuth) {
        this.travelApplyAuth = travelApplyAuth;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    /**
     * Nested holder with one string for each travel service: taxi, plane, train and hotel. Like
     * the outer class, all four are null until set.
     */
    public static class ServicesBean {

        private String taxi;
        private String plane;
        private String train;
        private String hotel;

        public String getTaxi() {
            return taxi;
        }

        public void setTaxi(String taxi) {
            this.taxi = taxi;
        }

        public String getPlane() {
            return plane;
        }

        public void setPlane(String plane) {
            this.plane = plane;
        }

        public String getTrain() {
            return train;
        }

        public void setTrain(String train) {
            this.train = train;
        }

        public String getHotel() {
            return hotel;
        }

        public void setHotel(String hotel) {
            this.hotel = hotel;
        }
    }
}
