/*
 * Empty callback type that InformationSignActivity implements and hands to InformationPresenter.
 */
package com.dalvario.dgq.information.sign;

public interface SignView {

}
