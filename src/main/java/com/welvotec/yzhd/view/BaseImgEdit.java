/*
 * Builds a composite text field: a RelativeLayout holding an EditText (or LyAutoTextView) with up
 * to three image buttons laid over its right edge, all inside this LinearLayout. The two-argument
 * constructor only copies bare layout attributes into fields, and nothing is built until a
 * subclass calls init with the three icon resource IDs; getText, setText and setEditViewAble need
 * init to have run. Whether an icon shows comes from its showImg attribute or, failing that, from
 * a ShowImageCondition. After each text change the watcher works this out again and showImgBtn
 * removes and re-adds the visible buttons. A click on an icon passes the current text to the
 * listener registered for that slot.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class BaseImgEdit extends LinearLayout{
	
	protected final int	CLEAN_IMGRID = android.R.drawable.ic_notification_clear_all;					// 编辑框－清空	
	protected final int SEARCH_IMGRID = android.R.drawable.ic_search_category_default;				// 编辑框－查询
	protected final int DATE_IMGRID = android.R.drawable.ic_menu_month;								// 编辑框－时间
	protected final int CALL_IMGRID = android.R.drawable.sym_action_call;							// 编辑框－拨打电话
	
	public interface OnCleanListener
	{
		public void clean(String value);
	}
	
	public interface OnSearchListener
	{
		public void search(String value);
	}
	
	public interface OnShowDateListener
	{
		public void show(String value);
	}
	
	public interface OnImgListener
	{
		public void imgClick(String value);
	}
	
	/**
	 * Each method is asked about its slot only when that slot's showImg attribute is false. It is
	 * asked again after every text change, so its answer may depend on the current text.
	 */
	public interface ShowImageCondition{
		//判断是否展示图标1
		public boolean showImage1();
		//判断是否展示图标2
		public boolean showImage2();
		//判断是否展示图标3
		public boolean showImage3();
	}
	
	protected Context mContext = null;
	private EditText mEditText = null;
	private RelativeLayout mTopLayout = null;
	/**
	 * These fixed IDs are RelativeLayout anchors: the edit text is 100 and the icons are 101–103.
	 * They must stay distinct within mTopLayout for the ALIGN_RIGHT and LEFT_OF rules to resolve.
	 */
	private final int mEditTextID = 100;
	private final int[] mImgBtnIDs = {101, 102, 103};
	private ImageButton[] mImgBtns = new ImageButton[3];
	private int[]	mImgBtnRid = new int[3];
	/**
	 * ID of the view the next icon is placed against. removeImgBtn resets it to the edit text ID
	 * before each rebuild, and it moves to each icon's ID as that icon is placed.
	 */
	private int mRightImgbtnId = mEditTextID;
	// [0]: 是否需要刷新图标, [1]~[3]: 图标1~3是否显示
	private boolean[] mShowStatus = {true, false, false, false};
	/**
	 * Listeners indexed by slot, where 0 is icon 1. The click handlers read this array when
	 * clicked, so a listener set after the buttons exist still takes effect.
	 */
	private OnImgListener[] mImgListener = new OnImgListener[3];
	
	private boolean mToUpper = false;
	private boolean mSingleLine = true;
	/**
	 * Stays empty with the one-argument constructor; the attribute constructor sets it to null
	 * when the attribute is absent.
	 */
	private String	mInputType = "";
	/**
	 * 0 means no length limit; only a positive value adds a LengthFilter in init.
	 */
	private int		mMaxLength = 0;
	private String	mHint = "";
	private boolean mIsAutoEdit = false;
	private boolean mIsShowImg1 = false;
	private boolean mIsShowImg2 = false;
	private boolean mIsShowImg3 = false;
	private boolean mSelectAllOnFocus = false;
	
	public BaseImgEdit(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * Attributes are read with a null namespace, so they match by bare name in the layout XML.
	 * With this constructor singleLine defaults to false, while the one-argument constructor keeps
	 * the field's default of true.
	 */
	public BaseImgEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		mToUpper = attrs.getAttributeBooleanValue(null, "toUpper", false);
		mSingleLine = attrs.getAttributeBooleanValue(null, "singleLine", false);
		mInputType = attrs.getAttributeValue(null, "inputType");
		mMaxLength = attrs.getAttributeIntValue(null, "maxLength", 0);
		
		// A hint given as a string resource reference is resolved through resources. Otherwise the
		// literal attribute text is used, which is null when the attribute is absent.
		int resourceId = attrs.getAttributeResourceValue(null, "hint", 0);
		if(resourceId != 0)
		{
			mHint = getResources().getString(resourceId);
		}else
		{
			mHint = attrs.getAttributeValue(null, "hint");
		}
		
		mIsAutoEdit = attrs.getAttributeBooleanValue(null, "autoEdit", false);
		mIsShowImg1 = attrs.getAttributeBooleanValue(null, "showImg1", false);
		mIsShowImg2 = attrs.getAttributeBooleanValue(null, "showImg2", false);
		mIsShowImg3 = attrs.getAttributeBooleanValue(null, "showImg3", false);
		mSelectAllOnFocus = attrs.getAttributeBooleanValue(null, "selectAllOnFocus", false);
	}
	
	/**
	 * Builds the view tree and must run before the edit text is used. img1id–img3id become the
	 * backgrounds of icon slots 0–2. A value of 0 or less stops the text watcher from recomputing
	 * that slot.
	 */
	protected void init(int img1id, int img2id, int img3id)
	{
		mImgBtnRid[0] = img1id;
		mImgBtnRid[1] = img2id;
		mImgBtnRid[2] = img3id;
		
		RelativeLayout rl = new RelativeLayout(mContext);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mTopLayout = rl;
		
		// Sized for the largest case of two filters (length, then uppercase). It is copied below
		// into an exact-length array so no null slot reaches setFilters.
		InputFilter[] filters = new InputFilter[3];
		int filterNum = 0;
		
		// 限制字符串长度
		if(mMaxLength > 0)
		{
			filters[filterNum] = new InputFilter.LengthFilter(mMaxLength);
			++filterNum;
		}
		
		// 字符串转大写
		if(mToUpper)
		{
			// Returning the uppercased text replaces what was typed or pasted. Case follows the
			// default locale.
			filters[filterNum] = new InputFilter(){
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
				{
					String upper = source.subSequence(start, end).toString().toUpperCase();
					// Spans such as styling or IME composing marks are copied only when the length
					// is unchanged. toUpperCase can lengthen text, for example one "ß" becomes
					// "SS", and span offsets would then no longer line up.
					if(source instanceof Spanned && upper.length() == end - start)
					{
						SpannableString sp = new SpannableString(upper);
						TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
						return sp;
					}
					return upper;
				}
			};
			++filterNum;
		}
		
		InputFilter[] afilters = new InputFilter[filterNum];
		for(int i = 0; i < filterNum; ++i)
		{
			afilters[i] = filters[i];
		}
		
		// With autoEdit, LyAutoTextView is created, but it is used here only through the EditText
		// API.
		if(mIsAutoEdit){
			mEditText = new LyAutoTextView(mContext);
		}else{
			mEditText = new EditText(mContext);
		}
		mEditText.setId(mEditTextID);
		// Forwards clicks to the textClick hook with the current text.
		mEditText.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				textClick(mEditText.getText().toString());
			}
		});
		rl.addView(mEditText, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// Attached here so every later change, including setText, refreshes the icons.
		mEditText.addTextChangedListener(mWatcher);
		mEditText.setHint(mHint);
		mEditText.setTextColor(Color.BLACK);
		if(mSingleLine){
			mEditText.setSingleLine(true);
		}
		
		// Maps XML-style inputType names onto InputType constants. A null, empty or unrecognised
		// name leaves the edit text's default input type in place.
		if(mInputType != null && mInputType.length() > 0)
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
		
		// Replaces any filters on the edit text. With neither maxLength nor toUpper this is an
		// empty array.
		mEditText.setFilters(afilters);
		
		if(mSelectAllOnFocus){
			mEditText.setSelectAllOnFocus(true);
		}
		
		// An icon forced on by its showImg attribute is always shown; otherwise
		// mShowImageCondition decides.
		if(mIsShowImg1)
			mShowStatus[1] = true;
		else
			mShowStatus[1] = showImgBtn1();
		
		if(mIsShowImg2)
			mShowStatus[2] = true;
		else
			mShowStatus[2] = showImgBtn2();
		
		if(mIsShowImg3)
			mShowStatus[3] = true;
		else
			mShowStatus[3] = showImgBtn3();
		
		// Buttons are created here only if at least one icon is visible. Any others are created
		// lazily when the watcher triggers a rebuild.
		if(mShowStatus[1] || mShowStatus[2] || mShowStatus[3])
			createImgBtn(rl);
		
		this.addView(rl, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Rebuilds only when the dirty flag mShowStatus[0] is set. The flag starts true and the
	 * watcher only ORs into it, so once set it stays set and the rebuild runs after each text
	 * change.
	 */
	private void showImgBtn()
	{
		if(mShowStatus[0] == true)
		{
			removeImgBtn();
			createImgBtn();
		}
	}
	
	private void createImgBtn()
	{
		createImgBtn(mTopLayout);
	}
	
	/**
	 * Identity check over direct children. It keeps a button that is reused across rebuilds from
	 * being added to the layout twice.
	 */
	private boolean hasChildView(RelativeLayout rl, View view)
	{
		int count = rl.getChildCount();
		for(int i = 0; i < count; ++i)
		{
			if(view == rl.getChildAt(i))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Places visible icons right to left. Slot 2 (icon 3) goes first, against the edit text's
	 * right edge, and each next visible icon goes LEFT_OF the one before. Hidden slots are
	 * skipped: with icons 1 and 3 shown, icon 3 aligns right on ID 100 and icon 1 goes LEFT_OF ID
	 * 103.
	 */
	private void createImgBtn(RelativeLayout rl)
	{
		for(int i = 2; i >= 0; --i)
		{
			if(mShowStatus[i + 1] == true)
			{
				// Buttons are created once and reused. Each click handler looks up mImgListener by
				// slot when clicked, and nothing happens if that slot has no listener.
				if(mImgBtns[i] == null)
				{
					mImgBtns[i] = new ImageButton(mContext);
					mImgBtns[i].setId(mImgBtnIDs[i]);
					mImgBtns[i].setBackgroundResource(mImgBtnRid[i]);
					
					if(i == 2)
					{
						mImgBtns[i].setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								if(mImgListener[2] != null)
								{
									mImgListener[2].imgClick(getText());
								}
							}
						});
					}else if(i == 1)
					{
						mImgBtns[i].setOnClickListener(new View.OnClickListener()
						{
	
							@Override
							public void onClick(View v) {
								if(mImgListener[1] != null)
								{
									mImgListener[1].imgClick(getText());
								}
							}
						});
					}else if(i == 0)
					{
						mImgBtns[i].setOnClickListener(new View.OnClickListener()
						{
	
							@Override
							public void onClick(View v) {
								if(mImgListener[0] != null)
								{
									mImgListener[0].imgClick(getText());
								}
							}
						});
					}
				}
				
				android.widget.RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// While mRightImgbtnId still equals the edit text ID, no icon has been placed in
				// this pass. That icon is aligned to the edit text's right edge. Each placed
				// icon's ID is recorded, and the next icon in the same pass is placed LEFT_OF it.
				if(mRightImgbtnId == mEditTextID)
				{
					imgLayout.addRule(RelativeLayout.ALIGN_RIGHT, mRightImgbtnId);
				}else
					imgLayout.addRule(RelativeLayout.LEFT_OF, mRightImgbtnId);
				mRightImgbtnId = mImgBtnIDs[i];
				
				// CENTER_VERTICAL takes no anchor, and any non-zero value turns it on. The icon is
				// therefore centred vertically in the RelativeLayout, not against the edit text.
				imgLayout.addRule(RelativeLayout.CENTER_VERTICAL, mEditTextID);
				// New params are set even on a button already attached, so its position follows
				// this pass; addView runs only for buttons not yet in the layout.
				mImgBtns[i].setLayoutParams(imgLayout);
				
				if(hasChildView(rl, mImgBtns[i]) == false)
					rl.addView(mImgBtns[i], imgLayout);
			}
		}
	}
	
	/**
	 * Detaches every created button but keeps it in mImgBtns for reuse. It also resets the anchor
	 * so the next createImgBtn pass starts again at the edit text's right edge.
	 */
	private void removeImgBtn()
	{
		RelativeLayout rl = mTopLayout;
		for(int i = 0; i < 3; ++i)
		{
			if(mImgBtns[i] != null)
				rl.removeView(mImgBtns[i]);
		}
		
		mRightImgbtnId = mEditTextID;
	}
	
	/**
	 * Hides all icons, so only the showImg attributes make icons visible until
	 * setShowImageCondition installs another condition.
	 */
	ShowImageCondition mDefaultShowImageCondition = new ShowImageCondition() {
		
		@Override
		public boolean showImage3() {
			return false;
		}
		
		@Override
		public boolean showImage2() {
			return false;
		}
		
		@Override
		public boolean showImage1() {
			return false;
		}
	};
	
	// 默认不显示
	private ShowImageCondition mShowImageCondition = mDefaultShowImageCondition;
	
	// 是否显示图标1
	private boolean showImgBtn1(){
		// 由 mShowImageCondition 决定该图标是否显示
		return mShowImageCondition.showImage1();
	}
	
	// 是否显示图标2
	private boolean showImgBtn2(){
		// 由 mShowImageCondition 决定该图标是否显示
		return mShowImageCondition.showImage2();
	}
	
	// 是否显示图标3
	private boolean showImgBtn3(){
		// 由 mShowImageCondition 决定该图标是否显示
		return mShowImageCondition.showImage3();
	}
	
	// 设置图标１被点击后的操作
	public void setOnImg1Listener(OnImgListener listener)
	{
		// Slot 0 holds icon 1's listener, matching the index read by the click handler built in
		// createImgBtn.
		mImgListener[0] = listener;
	}
	
	// 设置图标2被点击后的操作
	public void setOnImg2Listener(OnImgListener listener)
	{
		mImgListener[1] = listener;
	}
	
	// 设置图标3被点击后的操作
	public void setOnImg3Listener(OnImgListener listener)
	{
		mImgListener[2] = listener;
	}
	
	// 编辑框被点击后的操作需要子类自己定义
	protected void textClick(String value)
	{
		
	}
	
	// 编辑框的输入文本响应函数，根据输入刷新图标的显示
	private TextWatcher mWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			boolean temp = false;
			// A slot whose icon resource is 0 or less keeps its previous visibility. temp is
			// reused for each slot that is recomputed.
			if(mImgBtnRid[0] > 0)
			{
				if(mIsShowImg1)
					temp = true;
				else
					temp = showImgBtn1();
				// XOR marks the dirty flag when visibility changed. For example, icon 1 was hidden
				// (false) and the condition now returns true, so false ^ true sets mShowStatus[0].
				mShowStatus[0] = mShowStatus[0] || (mShowStatus[1] ^ temp);
				mShowStatus[1] = temp;
			}
			
			if(mImgBtnRid[1] > 0)
			{
				if(mIsShowImg2)
					temp = true;
				else
					temp = showImgBtn2();
				mShowStatus[0] = mShowStatus[0] || (mShowStatus[2] ^ temp);
				mShowStatus[2] = temp;
			}
			
			if(mImgBtnRid[2] > 0)
			{
				if(mIsShowImg3)
					temp = true;
				else
					temp = showImgBtn3();
				mShowStatus[0] = mShowStatus[0] || (mShowStatus[3] ^ temp);
				mShowStatus[3] = temp;
			}
			
			// Runs after all three slots are updated, so the right-to-left chain sees the final
			// visibility of every icon.
			showImgBtn();
		}
	};
	
	// 获取编辑框中的内容
	public String getText()
	{
		// Needs init to have run; before that mEditText is null.
		return mEditText.getText().toString();
	}
	
	//给编辑框设值
	public void setText(String value)
	{
		mEditText.setText(value);
	}
	
	// 获取编辑框以便做特定的修改
	public EditText getEditView() {
		// Returns null before init.
		return mEditText;
	}
	
	// 设置是否可以输入
	public void setEditViewAble(boolean able)
	{
		// Only the edit text is disabled; icon buttons stay clickable and still receive the
		// current text.
		mEditText.setEnabled(able);
	}
	
	// 自定义图标显示函数
	public void setShowImageCondition(ShowImageCondition showImageCondition){
		// init consults the condition once. If it is set after init, it takes effect at the next
		// text change.
		mShowImageCondition = showImageCondition;
	}
}
