/*
 * Area whose content is a list of CMS articles.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.cms.models.Cms;

import java.util.List;

public class ArticleArea extends Area {

    private List<Cms> articles;

    public List<Cms> getArticles() {
        return articles;
    }
}
