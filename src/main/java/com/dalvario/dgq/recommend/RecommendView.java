/*
 * Two callbacks for loading and clearing recommended items.
 */
package com.dalvario.dgq.recommend;

public interface RecommendView {
    void loadItems();
    void clearItems();
}
