/*
 * TextView that shows emoji names from BaseApp.emojiNames as 16dp images. Each non-empty setText
 * runs convertEmoticons, which matches all names with one alternation pattern and lays an
 * EmoteSpan over each match that has a drawable in BaseApp.emojiIconMap. Empty or null text goes
 * straight to HandyTextView.
 */
package com.dalvario.dgq.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonsTextView extends HandyTextView {

	public EmoticonsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EmoticonsTextView(Context context) {
		super(context);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if(!TextUtils.isEmpty(text)){
	        super.setText(convertEmoticons(text), type);			
		}else{
			super.setText(text, type);
		}
	}

    /**
     * Names are quoted and the earlier one wins at a shared start. An empty emojiNames leaves ")",
     * whose compile error convertEmoticons catches.
     */
    private Pattern buildEmotePattern() {
        StringBuilder patternString = new StringBuilder(BaseApp.emojiNames.size() * 3);
        patternString.append('(');
        for (int i = 0; i < BaseApp.emojiNames.size(); i++) {
        	patternString.append(Pattern.quote(BaseApp.emojiNames.get(i)));
            patternString.append('|');
        }
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    /**
     * Public, so callers can build spanned text without setting it. The pattern is rebuilt on each
     * call, and matches never overlap.
     */
    public CharSequence convertEmoticons(CharSequence sequence) {
    	try {
    		SpannableStringBuilder builder = new SpannableStringBuilder(sequence);  
    		Pattern pattern = buildEmotePattern();
    		Matcher matcher = pattern.matcher(sequence);
    		while (matcher.find()){
    			if(BaseApp.emojiIconMap.containsKey(matcher.group())){
    				int res = BaseApp.emojiIconMap.get(matcher.group());
    				Drawable drawable = getContext().getResources().getDrawable(res);
    				if (null == drawable) continue;
    				// set the bounds of the emote
    				drawable.setBounds(0, 0, DeviceUtil.dp2px(16.0F), DeviceUtil.dp2px(16.0F));	
    				EmoteSpan span = new EmoteSpan(drawable,ImageSpan.ALIGN_BASELINE);    			
    				// With exclusive ends, text typed at either edge of the match stays outside
    				// the span.
    				builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    			}
    		}  
    		// sequence is swapped only after the loop ends, so any exception returns the input
    		// unchanged, with no spans at all.
    		sequence = builder;  
    	} catch (Exception e) {
    	}  

        return sequence;
    }
}
