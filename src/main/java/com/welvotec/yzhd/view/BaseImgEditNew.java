/*
 * Builds a text field with up to three image buttons laid over its right edge, configured from
 * layout attributes read with a null namespace. The constructors only store attribute values. A
 * subclass must then call init with three drawable ids, which creates the edit text (or a
 * LyAutoTextView), applies the length and upper-case filters and the input type, and adds the
 * visible buttons. Each button's visibility comes from its showImgN attribute or, failing that,
 * from the ShowImageCondition, and it is recomputed after every text change, when the buttons may
 * be removed and laid out again. Button clicks hand the current text to the matching
 * OnImgListener.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class BaseImgEditNew extends LinearLayout {
	
	/**
	 * Framework drawable ids visible to subclasses, suitable as arguments to init.
	 */
	protected final int CLEAN_IMGRID = android.R.drawable.ic_notification_clear_all;
	protected final int SEARCH_IMGRID = android.R.drawable.ic_search_category_default;
	protected final int DATE_IMGRID = android.R.drawable.ic_menu_month;
	protected final int CALL_IMGRID = android.R.drawable.sym_action_call;
	
	protected Context mContext = null;
	private EditText mEditText = null;//编辑框
	private RelativeLayout mTopLayout=null;
	/**
	 * Fixed view ids that RelativeLayout rules use as anchors, so the edit text and the three
	 * buttons must keep distinct ids within the same layout.
	 */
	private final int mEditTextID = 100;
	private final int[] mImgBtnIDs = {101,102,103};
	/**
	 * Buttons are created on first display and reused on every later layout pass, so their click
	 * listeners are attached once.
	 */
	private ImageButton[] mImgBtns = new ImageButton[3];
	/**
	 * Background drawable id for each button, set by init; the text watcher recomputes a button's
	 * visibility only when its id is positive.
	 */
	private int[] mImgBtnRid = new int[3];
	/**
	 * Anchor id for the next button placed. It starts as the edit text's id and then holds the id
	 * of the button placed last, so each new button goes to that one's left.
	 */
	private int mRightImgbtnId = mEditTextID;
	// index 0: buttons must be laid out again; 1-3: visibility of image buttons 1-3
	private boolean[] mShowStatus = {true,false,false,false};
	/**
	 * Listeners indexed 0-2 for buttons 1-3; they are read at click time, so they may be set
	 * before or after the buttons exist.
	 */
	private OnImgListener[] mImgListener = new OnImgListener[3];
	private boolean mToUpper = false;
	private boolean mSingleLine = true;
	private String mInputType = "";
	private int mMaxLength=0;
	private String mHint="";
	private boolean mIsAutoEdit = false;
	private boolean mIsShowImg1 = false;
	private boolean mIsShowImg2 = false;
	private boolean mIsShowImg3 = false;
	private boolean mSelectAllOnFocus = false;
	
	/**
	 * Leaves every option at its field default: single-line, no hint, no filters and no button
	 * forced visible.
	 */
	public BaseImgEditNew(Context context) {
		super(context);
		mContext = context;
	}
	
	public BaseImgEditNew(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		mToUpper = attrs.getAttributeBooleanValue(null, "toUpper", false);
		// Unlike the field default of true, a layout that omits singleLine gets false here.
		mSingleLine = attrs.getAttributeBooleanValue(null, "singleLine", false);
		// Null when the attribute is absent; init checks for that before matching.
		mInputType = attrs.getAttributeValue(null, "inputType");
		mMaxLength = attrs.getAttributeIntValue(null, "maxLength", 0);
		// A hint given as a string resource is resolved to its text; otherwise the literal value
		// is used, which is null when absent.
		int resourceId = attrs.getAttributeResourceValue(null, "hint", 0);
		if(resourceId!=0){
			mHint = getResources().getString(resourceId);
		}else{
			mHint =attrs.getAttributeValue(null, "hint");
		}
		mIsAutoEdit = attrs.getAttributeBooleanValue(null, "autoEdit", false);
		mIsShowImg1 = attrs.getAttributeBooleanValue(null, "showImg1", false);
		mIsShowImg2 = attrs.getAttributeBooleanValue(null, "showImg2", false);
		mIsShowImg3 = attrs.getAttributeBooleanValue(null, "showImg3", false);
		mSelectAllOnFocus = attrs.getAttributeBooleanValue(null, "selectAllOnFocus", false);
		
	}

	/**
	 * Must run once after construction and before getText, setText, getEditView or
	 * setEditViewAble, which all use the edit text it creates.
	 */
	protected void init(int img1id,int img2id,int img3id){
		mImgBtnRid[0] = img1id;
		mImgBtnRid[1] = img2id;
		mImgBtnRid[2] = img3id;
		// Wrapper holding the edit text and the buttons, kept in mTopLayout so later rebuilds can
		// reach it.
		RelativeLayout rl = new RelativeLayout(mContext);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
		mTopLayout = rl;
		int index = 0;
		// Sized for more than the two filters that can apply; only the first index slots are
		// filled.
		InputFilter[] filters = new InputFilter[3];
		if(mMaxLength>0){
			filters[index]=new InputFilter.LengthFilter(mMaxLength);
			index++;
		}
		
		if(mToUpper){
			// Hands each edit to a fresh AllCaps filter, so typed or pasted text becomes upper
			// case.
			filters[index]=new InputFilter(){
				public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {
					return new InputFilter.AllCaps().filter(source, start, end, dest, dstart, dend);
				}
			};
			index++;
		}
		// Copies the filled slots into an exact-size array so no null entry reaches setFilters.
		// For maxLength 10 with toUpper, index is 2 and f holds the length filter and then the
		// upper-case filter, in that order.
		InputFilter[] f = new InputFilter[index];
		for(int i=0;i<index;i++){
			f[i] = filters[i];
		}
		// autoEdit swaps in LyAutoTextView; everything below configures it through the EditText
		// type either way.
		if(mIsAutoEdit){
			mEditText = new LyAutoTextView(mContext);
		}else{
			mEditText = new EditText(mContext);
		}
		mEditText.setId(mEditTextID);
		// Clicking the field passes its current text to the textClick hook.
		mEditText.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				textClick(mEditText.getText().toString());
			}
		});
		rl.addView(mEditText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		// From here on the watcher drives button visibility; it rebuilds through mTopLayout, which
		// is already set above.
		mEditText.addTextChangedListener(mWatcher);
		mEditText.setHint(mHint);
		mEditText.setTextColor(Color.BLACK);
		if(mSingleLine){
			mEditText.setSingleLine(true);
		}
		// Maps the inputType attribute's string to InputType bits; a null, empty or unlisted value
		// leaves the field's default input type.
		if(mInputType!=null && mInputType.length()>0)
		{
			if(mInputType.equals("text"))
			{
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else if(mInputType.equals("textCapCharacters"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			}
			else if(mInputType.equals("textCapWords"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			}
			else if(mInputType.equals("textCapSentences"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			}
			else if(mInputType.equals("textAutoCorrect"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
			}
			else if(mInputType.equals("textAutoComplete"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
			}
			else if(mInputType.equals("textMultiLine"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			}
			else if(mInputType.equals("textImeMultiLine"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
			}
			else if(mInputType.equals("textNoSuggestions"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			}
			else if(mInputType.equals("textUri"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
			}
			else if(mInputType.equals("textEmailAddress"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			else if(mInputType.equals("textEmailSubject"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
			}
			else if(mInputType.equals("textShortMessage"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
			}
			else if(mInputType.equals("textLongMessage"))
			{
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
			}
			else if(mInputType.equals("textPersonName"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			}
			else if(mInputType.equals("textPostalAddress"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			}
			else if(mInputType.equals("textPassword"))
			{
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			else if(mInputType.equals("textVisiblePassword"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			else if(mInputType.equals("textWebEditText"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
			}
			else if(mInputType.equals("textFilter"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
			}
			else if(mInputType.equals("textPhonetic"))
			{
				mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
			}
			else if(mInputType.equals("number"))
			{
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			else if(mInputType.equals("numberSigned"))
			{
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			}
			else if(mInputType.equals("numberDecimal"))
			{
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			else if(mInputType.equals("phone"))
			{
				mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			else if(mInputType.equals("datetime"))
			{
				mEditText.setInputType(InputType.TYPE_CLASS_DATETIME);
			}
			else if(mInputType.equals("date"))
			{
				mEditText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
			}
			else if(mInputType.equals("time"))
			{
				mEditText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
			}
		}
		mEditText.setFilters(f);
		if(mSelectAllOnFocus){
			mEditText.setSelectAllOnFocus(true);
		}
		// The showImgN attribute forces a button on; otherwise the ShowImageCondition decides, and
		// the default condition answers false.
		if(mIsShowImg1){
			mShowStatus[1] = true;
		}else{
			mShowStatus[1] = showImgBtn1();
		}
		if(mIsShowImg2){
			mShowStatus[2] = true;
		}else{
			mShowStatus[2] = showImgBtn2();
		}
		if(mIsShowImg3){
			mShowStatus[3] = true;
		}else{
			mShowStatus[3] = showImgBtn3();
		}
		// Buttons are added only if at least one is visible; otherwise the edit text fills the row
		// alone.
		if(mShowStatus[1] || mShowStatus[2] || mShowStatus[3]){
			createImgBtn(rl);
		}
		// rl fills the width of this LinearLayout and wraps its height.
		addView(rl,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Rebuilds the buttons only while mShowStatus[0] is set. Removing them first resets the anchor
	 * chain, so placement starts again from the edit text.
	 */
	private void showImgBtn(){
		if(mShowStatus[0]){
			removeImgBtn();
			createImgBtn();
		}
	}
	
	private void createImgBtn(){
		createImgBtn(mTopLayout);
	}
	
	/**
	 * Identity scan over the layout's children, used so a reused button is not added twice.
	 */
	private boolean hasChildView(RelativeLayout p,View c){
		boolean has = false;
		for(int i=0;i<p.getChildCount();i++){
			if(c==p.getChildAt(i)){
				has = true;
				break;
			}
		}
		return has;
	}
	
	/**
	 * Walks from index 2 down to 0 so the highest-numbered visible button is placed first. That
	 * button is aligned to the right edge of the edit text. Each placed button's id is recorded in
	 * mRightImgbtnId, and the next visible button is placed LEFT_OF it.
	 */
	private void createImgBtn(RelativeLayout layout){
		RelativeLayout rl = layout;
		for(int i=2;i>=0;i--){
			if(mShowStatus[i+1]){
				// Created and wired only the first time; later passes reuse the same button and
				// only replace its layout rules.
				if(mImgBtns[i]==null){
					mImgBtns[i] = new ImageButton(mContext);
					mImgBtns[i].setId(mImgBtnIDs[i]);
					mImgBtns[i].setBackgroundResource(mImgBtnRid[i]);
					if(i==2){
						// Each listener is looked up by its fixed index when the button is clicked
						// and skipped if not set.
						mImgBtns[i].setOnClickListener(new OnClickListener(){
							public void onClick(View v) {
								if(mImgListener[2]!=null){
									mImgListener[2].imgClick(BaseImgEditNew.this.getText());
								}
							}
						});
					}else if(i==1){
						mImgBtns[i].setOnClickListener(new OnClickListener(){
							public void onClick(View v) {
								if(mImgListener[1]!=null){
									mImgListener[1].imgClick(BaseImgEditNew.this.getText());
								}
							}
						});
					}else if(i==0){
						mImgBtns[i].setOnClickListener(new OnClickListener(){
							public void onClick(View v) {
								if(mImgListener[0]!=null){
									mImgListener[0].imgClick(BaseImgEditNew.this.getText());
								}
							}
						});
					}
				}
				// Fresh params on every pass, so rules from an earlier placement do not carry
				// over.
				RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Example: with buttons 1 and 3 visible, i=2 aligns button 3 to the edit text's
				// right edge and sets the anchor to 103. Then i=0 puts button 1 LEFT_OF 103, so
				// the row ends with button 1 followed by button 3.
				if(mRightImgbtnId==mEditTextID){
					imgLayout.addRule(RelativeLayout.ALIGN_RIGHT, mRightImgbtnId);
				}else{
					imgLayout.addRule(RelativeLayout.LEFT_OF, mRightImgbtnId);
				}
				mRightImgbtnId = mImgBtnIDs[i];
				// CENTER_VERTICAL is a boolean rule, so the nonzero id only switches it on, and
				// the button centers in its parent.
				imgLayout.addRule(RelativeLayout.CENTER_VERTICAL,mEditTextID);
				mImgBtns[i].setLayoutParams(imgLayout);
				// After removeImgBtn the button is no longer a child and is added again; the check
				// stops a second add of a child already present.
				if(!hasChildView(rl,mImgBtns[i])){
					rl.addView(mImgBtns[i],imgLayout);
				}
			}
		}
	}
	
	/**
	 * Detaches any created buttons without discarding them and restores the edit text as the first
	 * anchor.
	 */
	private void removeImgBtn(){
		RelativeLayout rl = mTopLayout;
		for(int i=0;i<3;i++){
			if(mImgBtns[i]!=null){
				rl.removeView(mImgBtns[i]);
			}
		}
		mRightImgbtnId = mEditTextID;
	}
	
	private TextWatcher mWatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before,int count) {}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		
		// For each button that has a drawable, computes its new visibility. If no rebuild is
		// pending, it sets mShowStatus[0] by XOR with the stored value: stored false and new true
		// gives true, while equal values give false. Once mShowStatus[0] is true it stays true
		// here.
		public void afterTextChanged(Editable edt)
		{
			if(mImgBtnRid[0]>0){
				boolean newbool=false;
				if(mIsShowImg1){
					newbool = true;
				}else{
					newbool = showImgBtn1();
				}
				if(!mShowStatus[0]){
					mShowStatus[0] = mShowStatus[1]^newbool;
				}
				mShowStatus[1]=newbool;
			}
			if(mImgBtnRid[1]>0){
				boolean newbool=false;
				if(mIsShowImg2){
					newbool = true;
				}else{
					newbool = showImgBtn2();
				}
				if(!mShowStatus[0]){
					mShowStatus[0] = mShowStatus[2]^newbool;
				}
				mShowStatus[2]=newbool;
			}
			if(mImgBtnRid[2]>0){
				boolean newbool=false;
				if(mIsShowImg3){
					newbool = true;
				}else{
					newbool = showImgBtn3();
				}
				if(!mShowStatus[0]){
					mShowStatus[0] = mShowStatus[3]^newbool;
				}
				mShowStatus[3]=newbool;
			}
			// Runs on every change, including setText, so the buttons follow the text at once.
			showImgBtn();
		}
	};
	
	private boolean showImgBtn1(){
		return mShowImageCondition.showImage1();
	}
	
	private boolean showImgBtn2(){
		return mShowImageCondition.showImage2();
	}
	
	private boolean showImgBtn3(){
		return mShowImageCondition.showImage3();
	}

	public void setOnImg1Listener(OnImgListener listener){
		mImgListener[0] = listener;
	}
	
	public void setOnImg2Listener(OnImgListener listener){
		mImgListener[1] = listener;
	}
	
	public void setOnImg3Listener(OnImgListener listener){
		mImgListener[2] = listener;
	}
	
	/**
	 * Hook for subclasses, called with the field's current text when the field is clicked; it does
	 * nothing here.
	 */
	protected void textClick(String value){
		
	}
	
	/**
	 * Reads the edit text created by init; it is null before init, so calling this earlier throws.
	 */
	public String getText(){
		return mEditText.getText().toString();
	}
	
	public void setText(String value){
		mEditText.setText(value);
	}
	
	public EditText getEditView(){
		return mEditText;
	}
	
	public void setEditViewAble(boolean able){
		mEditText.setEnabled(able);
	}
	
	public interface OnCleanListener{
		void clean(String text);
	}
	
	public interface OnSearchListener{
		void search(String text);
	}
	
	public interface OnShowDateListener{
		void show(String text);
	}
	
	/**
	 * Receives the field's current text when its button is clicked.
	 */
	public interface OnImgListener{
		void imgClick(String text);
	}
	
	/**
	 * Asked at init and after every edit to decide each button's visibility, unless the button's
	 * attribute forces it on.
	 */
	public interface ShowImageCondition{
		boolean showImage1();
		boolean showImage2();
		boolean showImage3();
	}
	
	/**
	 * Used until setShowImageCondition is called, so until then buttons show only when their
	 * attribute says so.
	 */
	ShowImageCondition mDefaultShowImageCondition = new ShowImageCondition(){

		public boolean showImage1() {
			return false;
		}

		public boolean showImage2() {
			return false;
		}

		public boolean showImage3() {
			return false;
		}
		
	};
	
	private ShowImageCondition mShowImageCondition = mDefaultShowImageCondition;
	
	/**
	 * condition must not be null, since every visibility query calls it directly; set it before
	 * init for it to affect the initial buttons.
	 */
	public void setShowImageCondition(ShowImageCondition condition){
		mShowImageCondition = condition;
	}
}
