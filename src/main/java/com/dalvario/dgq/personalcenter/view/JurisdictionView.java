/*
 * Callbacks for a loaded jurisdiction list, a raw data object and a message to show.
 */
package com.dalvario.dgq.personalcenter.view;

import com.dalvario.dgq.Comments.model.Jurisdiction;

import java.util.List;

public interface JurisdictionView {
    void onJurisdictionsLoaded(List<Jurisdiction> list);
    void onDataLoaded(Object object);
    void onMessageShown(String msg);
}
