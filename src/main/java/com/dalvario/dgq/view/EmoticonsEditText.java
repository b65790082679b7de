package com.dalvario.dgq.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EditText that turns every name from BaseApp.emojiNames that has an entry in BaseApp.emojiIconMap
 * into a 16dp image span whenever text is set.
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text is passed on unchanged.
		if( !TextUtils.isEmpty(text)){
	        super.setText(replaceEmotesWithSpans(text), type);		
		}else{
			super.setText(text, type);
		}
	}

    /**
     * Rebuilt on each call. Names are quoted so regex symbols match literally, and the earlier
     * name wins when two start at the same place. Empty emojiNames turns "(" into ")", which fails
     * to compile.
     */
    private Pattern buildEmotePattern() {
        StringBuilder patternString = new StringBuilder(BaseApp.emojiNames.size() * 3);
        patternString.append('(');
        for (int i = 0; i <BaseApp.emojiNames.size(); i++) {
        	patternString.append(Pattern.quote(BaseApp.emojiNames.get(i)));
            patternString.append('|');
        }
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    /**
     * Returns the input unchanged if anything throws, including a pattern that fails to compile.
     */
    private CharSequence replaceEmotesWithSpans(CharSequence sequence) {
    	try {

    		SpannableStringBuilder builder = new SpannableStringBuilder(sequence);  
    		Pattern pattern = buildEmotePattern();
    		Matcher matcher = pattern.matcher(sequence);
    		while (matcher.find()){
    			// Names without a emojiIconMap entry, or whose drawable is null, stay plain text.
    			if(BaseApp.emojiIconMap.containsKey(matcher.group())){
    				int res = BaseApp.emojiIconMap.get(matcher.group());
    				Drawable drawable = getContext().getResources().getDrawable(res);
    				if (null == drawable) continue;
    				// set the bounds of the emote
    				drawable.setBounds(0, 0, DeviceUtil.dp2px(16.0F), DeviceUtil.dp2px(16.0F));	
    				// create the span
    				EmoteSpan span = new EmoteSpan(drawable,ImageSpan.ALIGN_BASELINE);
    				// replace the text with the span in the SpannableStringBuilder
    				builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	  						
    			}	
    		}  
    		sequence = builder;  
    	} catch (Exception e) {

    	}  
        return sequence;
    }




}
