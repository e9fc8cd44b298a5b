/*
 * Area subtype with a name and a Result that gathers many lists for one page: NewBanner lists,
 * quick menu entries, articles, categories, shops and several ReserveItem lists. No constructor or
 * setter fills any of them, so each value comes by reflection or stays null. Every getter returns
 * the stored list itself.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

public class ReserveArea extends Area {

    private String name;
    private Result result;

    public String getName() {
        return name;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Three lists share the NewBanner type and five share ReserveItem, so they differ only by the
     * section they are stored under. Code that reads them must pick the getter for the intended
     * section.
     */
    public static class Result {

        private List<NewBanner> topBannerResults;
        private List<Quick> quickMenuResults;
        private List<Cms> articleResults;
        private List<NewBanner> adsAreaResults;
        private List<NewBanner> slidingAdsAreaResults;
        private List<ReserveCategory> boutiqueResults;
        private List<BusinessShop> mallAreaResults;
        private List<ReserveItem> popularAreaResults;
        private List<ReserveItem> newAreaResults;
        private List<ReserveItem> homePageBottomResults;
        private List<ReserveItem> searchPageBottomResults;
        private List<ReserveItem> reserveItems;

        public List<NewBanner> getTopBannerResults() {
            return topBannerResults;
        }

        public List<Quick> getQuickMenuResults() {
            return quickMenuResults;
        }

        public List<Cms> getArticleResults() {
            return articleResults;
        }

        public List<NewBanner> getAdsAreaResults() {
            return adsAreaResults;
        }

        public List<NewBanner> getSlidingAdsAreaResults() {
            return slidingAdsAreaResults;
        }

        public List<ReserveCategory> getBoutiqueResults() {
            return boutiqueResults;
        }

        public List<BusinessShop> getMallAreaResults() {
            return mallAreaResults;
        }

        public List<ReserveItem> getPopularAreaResults() {
            return popularAreaResults;
        }

        public List<ReserveItem> getNewAreaResults() {
            return newAreaResults;
        }

        public List<ReserveItem> getHomePageBottomResults() {
            return homePageBottomResults;
        }

        public List<ReserveItem> getSearchPageBottomResults() {
            return searchPageBottomResults;
        }

        public List<ReserveItem> getReserveItems() {
            return reserveItems;
        }
    }
}
