/*
 * View contract for AboutMine lists, adding nothing to DataView.
 */
package com.dalvario.dgq.aboutMe.view;

import com.dalvario.dgq.aboutMe.model.AboutMine;
import com.dalvario.view.DataView;

public interface AboutMineView extends DataView<AboutMine>{

}
