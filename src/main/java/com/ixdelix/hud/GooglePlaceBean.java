/*
 * Holds a Google Places query-autocomplete reply: a status string and a list of predictions, each
 * giving display text and a place id.
 */
package com.ixdelix.hud;

import java.util.List;

/**
 * 谷歌地点自动补全 (place/queryautocomplete/json) 的返回
 */
public class GooglePlaceBean {
    private String status;
    private List<PredictionsBean> predictions;

    public String getStatus() {
        return status;
    }

    /**
     * Nothing here initialises the list, so it stays null unless the parsed reply fills it.
     */
    public List<PredictionsBean> getPredictions() {
        return predictions;
    }

    public static class PredictionsBean {
        private String description;
        private String place_id;

        public String getDescription() {
            return description;
        }

        public String getPlace_id() {
            return place_id;
        }
    }
}
