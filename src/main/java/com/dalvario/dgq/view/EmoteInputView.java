/*
 * Emoji picker panel that edits an EmoticonsEditText handed in through setEditText. Tapping a grid
 * cell inserts that cell's name from BaseApp.emojiGridNames at the cursor. Tapping the delete icon
 * or the bar container removes the character just before the cursor, or both characters when they
 * form an entry of Emojis.emojiUnicodes. Both edits reset the whole text with setText, which in
 * EmoticonsEditText turns emoji names back into image spans, and then place the cursor by hand.
 * Radio group tab changes do nothing.
 */
package com.dalvario.dgq.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.EmoteAdapter;
import com.dalvario.dgq.util.Emojis;
import com.dalvario.dgq.util.StringArrayUtil;
import com.dalvario.zhaogongzuowang.R;

public class EmoteInputView extends LinearLayout implements
        View.OnClickListener,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener {
    private EmoteAdapter emoteAdapter;
    private GridView emotionGrid;
    private RadioGroup emotionTabGroup;
    private ImageView deleteButton;
    private FrameLayout emotionBarContainer;
    private String from;
    private EmoticonsEditText editText;

    private boolean initialized;

    public EmoteInputView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    public EmoteInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EmoteInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called from every constructor. The adapter gets BaseApp.emojiGridNames, the same list onItemClick
     * reads by position, so grid positions and list indices stay in step.
     */
    public void init() {
        View.inflate(getContext(), R.layout.dgq_comments_report_emotion, this);
        emotionGrid = (GridView) findViewById(R.id.emotionbar_commgv_display);
        emotionTabGroup = (RadioGroup) findViewById(R.id.emotionbar_commrg_inner);
        deleteButton = (ImageView) findViewById(R.id.emotionbar_commiv_delete);
        emotionBarContainer = (FrameLayout) findViewById(R.id.fl_contain_emotionbar);
        emotionGrid.setOnItemClickListener(this);
        emotionTabGroup.setOnCheckedChangeListener(this);
        deleteButton.setOnClickListener(this);
        // A click on the bar container runs the same delete branch in onClick as the delete icon.
        emotionBarContainer.setOnClickListener(this);
        // Grid
        emoteAdapter = new EmoteAdapter(getContext(), BaseApp.emojiGridNames);
        emotionGrid.setAdapter(emoteAdapter);
        initialized = true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 切换表情分组时不做处理
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_contain_emotionbar:
            case R.id.emotionbar_commiv_delete:
            	// Any exception below is swallowed. For example, with the cursor at 0 a negative
            	// substring index throws before setText, so the click changes nothing.
            	try {
    				if (null != editText) {
    					// Only the selection start is read, so with a range selected just the
    					// character before its start is removed, not the range.
    					int cursor = editText.getSelectionStart();
    					String content = editText.getText().toString();
    	                if (!TextUtils.isEmpty(content)) {
    	                	int length = cursor;
    	                	String str = content.substring(0, cursor);
    	                	String strTmp = content.substring(cursor, content.length());
    	                	String checkStr = null;
    	                	// For text before the cursor longer than one character, checkStr holds
    	                	// its last two characters; "abXY" gives "XY".
    	                	if(length==1){
    		                    checkStr = str.substring(length);
    	                	}else{
    		                    checkStr = str.substring(length-2);
    	                	}
    	                    // The defaults remove one character ending at the cursor, with index
    	                    // at cursor - 1.
    	                    int deleteCount = 1;
    	                    int index = 0;
    	                    if (length >= 1) {
    		                    index = length - 1;
    	                    }
    	                    // 末尾是双字符表情时，整个表情一起删除
    	                    if(StringArrayUtil.indexOf(Emojis.emojiUnicodes, checkStr)>=0){
    	                    	deleteCount = 2;
    	                    	// checkStr is the last two characters of str, so lastIndexOf finds
    	                    	// it at cursor - 2, the start of that emoji.
    	                    	index = str.lastIndexOf(checkStr);
    	                    }
    	                    if(index+2<str.length()||index==-1){
    		                    editText.setText(str.substring(0, cursor - deleteCount) + strTmp);
    		                    Editable e = editText.getText();
    							if (e instanceof Spannable) {
    								Selection.setSelection(e, cursor - deleteCount);
    							}
    	                    }else{
    		                    // Worked example: text "abc" with the cursor at 3 gives str "abc"
    		                    // and checkStr "bc". If "bc" is not in emojiUnicodes, index is 2,
    		                    // so the text becomes "ab" with the cursor at 2. If it is, index
    		                    // is 1, so the text becomes "a" with the cursor at 1.
    		                    editText.setText(str.substring(0, index) + strTmp);
    		                    Editable e = editText.getText();
    							if (e instanceof Spannable) {
    								Selection.setSelection(e, index);
    							}
    	                    }
    					}
    				}
    			} catch (Exception e) {
    			}
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes BaseApp.emojiGridNames directly, the list handed to the adapter in init.
        String item = BaseApp.emojiGridNames.get(position);
        if (editText != null && !TextUtils.isEmpty(item)) {
        	int cursor = editText.getSelectionStart();
            // insert changes the editor's Editable in place. Passing it back through setText is
            // what makes EmoticonsEditText rebuild its spans, so the new name shows as an image.
            Editable editable = editText.getText().insert(cursor, item);
            editText.setText(editable);
            Editable e = editText.getText();
            if (e instanceof Spannable) {
            	//--光标放到插入内容之后
                Selection.setSelection(e, cursor+item.length());
            }
        }
    }

    /**
     * Until this is called, editText is null, and both onClick and onItemClick skip all their
     * work.
     */
    public void setEditText(EmoticonsEditText editText) {
		this.editText = editText;
	}

	public void setFrom(String from) {
        this.from = from;
    }

}
