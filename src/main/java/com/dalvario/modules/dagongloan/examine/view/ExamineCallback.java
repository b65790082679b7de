/*
 * Declares callbacks for a selected text and a changed index.
 */
package com.dalvario.modules.dagongloan.examine.view;

public interface ExamineCallback {
    void onTextSelected(String text);
    void onIndexChanged(int index);
}
