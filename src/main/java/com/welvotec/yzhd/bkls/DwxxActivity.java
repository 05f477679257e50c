/*
 * Lets the user pick a street-and-address record, with an optional unit, by searching three
 * fields: unit, street and house number. Each search listener clears the fields and codes that the
 * new search replaces, stores the query kind in showFlag and calls showDialog. The BaseActivity
 * hooks doTimeMethod and doReturnMethod then branch on the same showFlag. The first runs the
 * matching JddzxxbDb lookup into mList. The second copies one hit, or the row picked in
 * SelectDzxxDialog, into the V_* fields and the visible text. Confirm sends those fields back in
 * the launching intent with RESULT_OK; back returns RESULT_CANCELED.
 */
package com.welvotec.yzhd.bkls;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.JddzxxbDb;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;

import java.util.List;

public class DwxxActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(click = "btnQuerenClick", id = R.id.btn_bkls_queren)
	Button mBtnQueren;

	@ViewInject(id = R.id.img_bkls_dwxx)
	ImgDelSearchEdit mImgDwxx;
	@ViewInject(id = R.id.img_bkls_jdxx)
	ImgDelSearchEdit mImgJdxx;
	@ViewInject(id = R.id.img_bkls_mpxx)
	ImgDelSearchEdit mImgMpxx;
	@ViewInject(id = R.id.img_bkls_fjdz)
	ImgDelEdit mImgFjdz;

	// 接收到数据
	private String V_JDDH = "";
	private String V_JDMC = "";
	private String V_DZDH = "";
	private String V_DZMP = "";
	private String V_DWDH = "";
	private String V_DWMC = "";
	private String V_YZBM = "";
	private String C_DZXZQH = "";

	/**
	 * Only seeds the extra-address field; on confirm the value is read again from mImgFjdz, so
	 * edits made on this screen are what is returned.
	 */
	private String V_FJDZ = "";

	/**
	 * Stays set after a search so the later doTimeMethod and doReturnMethod calls take the same
	 * branch; 0 makes both do nothing.
	 */
	private int showFlag = 0; // 1 单位查询 2 街道查询 3 地址查询

	/**
	 * Delegates every edit to InputFilter.AllCaps, so letters typed into the unit, street and
	 * number fields (not the extra-address field) are stored in upper case.
	 */
	private InputFilter input[] = new InputFilter[] { new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			return new InputFilter.AllCaps().filter(source, start, end, dest, dstart, dend);
		}
	} };

	/**
	 * Written by doTimeMethod and read by doReturnMethod; null or empty ends in the no-data
	 * message.
	 */
	private List<JddzxxbDb> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_jdxx);
		mTopTitle.setText("地址信息");

		addActivity(this);

		// Prefills the codes and fields from the caller's extras, so a previous selection is shown
		// again when the screen reopens.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			V_JDDH = bundle.getString("V_JDDH");
			V_JDMC = bundle.getString("V_JDMC");
			V_DZDH = bundle.getString("V_DZDH");
			V_DZMP = bundle.getString("V_DZMP");
			V_DWDH = bundle.getString("V_DWDH");
			V_DWMC = bundle.getString("V_DWMC");
			V_FJDZ = bundle.getString("V_FJDZ");
			V_YZBM = bundle.getString("V_YZBM");
			C_DZXZQH = bundle.getString("C_DZXZQH");

			mImgDwxx.getEditView().setText(V_DWMC);
			mImgJdxx.getEditView().setText(V_JDMC);
			mImgMpxx.getEditView().setText(V_DZMP);
			mImgFjdz.getEditView().setText(V_FJDZ);
		}

		mImgDwxx.getEditView().setFilters(input);
		mImgJdxx.getEditView().setFilters(input);
		mImgMpxx.getEditView().setFilters(input);

		mImgDwxx.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

			@Override
			public void search(String value) {
				// A unit hit supplies a whole record, so the street and number text and every code
				// are cleared before the lookup rather than mixed with the old selection.
				if (mImgDwxx.getText().equals("")) {
					Constant.mMsgDialog.Show("请输入单位信息");
				} else {
					mImgJdxx.getEditView().setText("");
					mImgMpxx.getEditView().setText("");
					
					V_JDDH = "";
					V_JDMC = "";
					V_DZDH = "";
					V_DZMP = "";
					V_DWDH = "";
					V_DWMC = "";
					V_YZBM = "";
					C_DZXZQH = "";

					showFlag = 1;
					showDialog("", "正在查询单位信息...");
				}
			}
		});

		// Forgets only the unit; street and address codes stay, so confirm still works after
		// removing the unit.
		mImgDwxx.setOnCleanListener(new BaseImgEdit.OnCleanListener() {

			@Override
			public void clean(String txt) {
				V_DWDH = "";
				V_DWMC = "";
				mImgDwxx.getEditView().setText("");
			}
		});

		// No empty-text check here; the unit and number fields and all codes are reset, so a new
		// street never keeps an address code from another street.
		mImgJdxx.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

			@Override
			public void search(String value) {

				mImgDwxx.getEditView().setText("");
				mImgMpxx.getEditView().setText("");
				V_JDDH = "";
				V_JDMC = "";
				V_DZDH = "";
				V_DZMP = "";
				V_DWDH = "";
				V_DWMC = "";
				V_YZBM = "";
				C_DZXZQH = "";

				showFlag = 2;
				showDialog("", "正在查询街道信息...");
			}
		});

		mImgJdxx.setOnCleanListener(new BaseImgEdit.OnCleanListener() {

			@Override
			public void clean(String txt) {
				V_JDDH = "";
				V_JDMC = "";
				V_DZDH = "";
				V_DZMP = "";
				V_DWDH = "";
				V_DWMC = "";
				V_YZBM = "";
				C_DZXZQH = "";
				mImgDwxx.getEditView().setText("");
				mImgMpxx.getEditView().setText("");
				mImgJdxx.getEditView().setText("");
			}
		});

		mImgMpxx.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

			@Override
			public void search(String value) {
				// Refuses only when both the street and number fields are empty. V_JDDH is kept,
				// so after a street search the number lookup is narrowed to that street's code;
				// otherwise it is passed empty.
				if (mImgJdxx.getText().length() == 0
						&& !StaticFuncs.isStrNotEmpty(mImgMpxx.getText())) {
					Constant.mMsgDialog.Show("请输入街道信息");
				} else {
					mImgDwxx.getEditView().setText("");
					V_DZDH = "";
					V_DZMP = "";
					V_DWDH = "";
					V_DWMC = "";
					V_YZBM = "";
					C_DZXZQH = "";
					showFlag = 3;
					showDialog("", "正在查询数据...");
				}
			}
		});

		// Keeps the street code so the next number search stays within the chosen street; the unit
		// goes too, because it belonged to the old address.
		mImgMpxx.setOnCleanListener(new BaseImgEdit.OnCleanListener() {

			@Override
			public void clean(String txt) {

				V_DZDH = "";
				V_DZMP = "";
				V_DWDH = "";
				V_DWMC = "";
				mImgDwxx.getEditView().setText("");
				mImgMpxx.getEditView().setText("");

			}
		});

	}

	
	/**
	 * 确认
	 * @param v
	 */
	public void btnQuerenClick(View v) {
		// Both a street code and an address code must have been set by a lookup; typed text alone
		// is not enough, and the unit is optional.
		if (StaticFuncs.isStrNotEmpty(V_JDDH)
				&& StaticFuncs.isStrNotEmpty(V_DZDH)) {
			Bundle dwxxBundle = new Bundle();
			dwxxBundle.putString("V_JDDH", V_JDDH);
			dwxxBundle.putString("V_JDMC", V_JDMC);
			dwxxBundle.putString("V_DZDH", V_DZDH);
			dwxxBundle.putString("V_DZMP", V_DZMP);
			dwxxBundle.putString("V_DWDH", V_DWDH);
			dwxxBundle.putString("V_DWMC", V_DWMC);
			dwxxBundle.putString("C_DZXZQH", C_DZXZQH);
			dwxxBundle.putString("V_YZBM", V_YZBM);
			dwxxBundle.putString("V_FJDZ", mImgFjdz.getText());

			// Writes the selection into the launching intent itself, which is then handed back as
			// the result.
			getIntent().putExtras(dwxxBundle);
			setResult(RESULT_OK, getIntent());
			finish();
		} else {
			Constant.mMsgDialog.Show("请输入街道或地址信息");
		}

	}

	@Override
	protected boolean callbackScan(String result) {
		// Scan results are ignored here.
		return true;
	}

	@Override
	protected void doTimeMethod() {
		// Runs the lookup for the pending search; the query text is read from the field, so edits
		// made after the listener fired are still used.
		switch (showFlag) {
		case 1: // 单位查询
			mList = JddzxxbDb.selectDwxx(mImgDwxx.getText());
			Log.d("KKKK","33333");
			break;
		case 2: // 街道查询
			mList = JddzxxbDb.selectJdxx(mImgJdxx.getText());
			break;

		case 3: // 地址查询
			mList = JddzxxbDb.selectMpxx(mImgMpxx.getText(), V_JDDH);
			break;

		default:
			break;
		}
	}

	@Override
	protected void doReturnMethod() {

		switch (showFlag) {
		case 1:
			Log.d("KKKK","33322");
			// One row is applied directly; two or more open SelectDzxxDialog in mode 1, whose
			// callback applies the same full copy of the record.
			if (mList != null && mList.size() != 0) {
				Log.d("KKKK","4444");
				if (mList.size() == 1) {
					JddzxxbDb db = mList.get(0);

					V_JDDH = db.getJddh();
					V_JDMC = db.getJdmc();
					V_DZDH = db.getDzdh();
					V_DZMP = db.getDzmp();
					V_DWDH = db.getDwdh();
					V_DWMC = db.getDwmc();
					V_YZBM = db.getYzbm();
					C_DZXZQH = db.getDzxzqh();

					mImgDwxx.getEditView().setText(V_DWMC);
					mImgJdxx.getEditView().setText(V_JDMC);
					mImgMpxx.getEditView().setText(V_DZMP);
				} else {
					SelectDzxxDialog dialog = new SelectDzxxDialog(this,
							new SelectDzxxDialog.SelectDzxxCallback() {
								@Override
								public void selectEndDialog(JddzxxbDb db) {
									V_JDDH = db.getJddh();
									V_JDMC = db.getJdmc();
									V_DZDH = db.getDzdh();
									V_DZMP = db.getDzmp();
									V_DWDH = db.getDwdh();
									V_DWMC = db.getDwmc();
									V_YZBM = db.getYzbm();
									C_DZXZQH = db.getDzxzqh();

									mImgDwxx.getEditView().setText(V_DWMC);
									mImgJdxx.getEditView().setText(V_JDMC);
									mImgMpxx.getEditView().setText(V_DZMP);
								}
							}, mList, 1);
					dialog.showDialog();
				}
			} else {
				Constant.mMsgDialog.Show("没查询到数据");
			}

			break;
		case 2:

			// Only the street code and name are taken, leaving the address code empty, so confirm
			// still needs a number search afterwards.
			if (mList != null && mList.size() != 0) {
				if (mList.size() == 1) {
					JddzxxbDb db = mList.get(0);

					V_JDDH = db.getJddh();
					V_JDMC = db.getJdmc();
					mImgJdxx.getEditView().setText(V_JDMC);
				} else {
					SelectDzxxDialog dialog = new SelectDzxxDialog(this,
							new SelectDzxxDialog.SelectDzxxCallback() {
								@Override
								public void selectEndDialog(JddzxxbDb db) {
									V_JDDH = db.getJddh();
									V_JDMC = db.getJdmc();

									mImgJdxx.getEditView().setText(V_JDMC);
								}
							}, mList, 2);
					dialog.showDialog();
				}
			} else {
				Constant.mMsgDialog.Show("没查询到数据");
			}

			break;
		case 3:

			if (mList != null && mList.size() != 0) {
				if (mList.size() == 1) {
					JddzxxbDb db = mList.get(0);

					// With a street already chosen, only the address, postcode and area fields
					// change and the street stays. For example, after picking a street, a number
					// search updates V_DZDH and V_DZMP but not V_JDDH. With no street yet, the
					// record's street is adopted too.
					if (V_JDDH.length() != 0) {
						V_DZDH = db.getDzdh();
						V_DZMP = db.getDzmp();
						V_YZBM = db.getYzbm();
						C_DZXZQH = db.getDzxzqh();
						mImgMpxx.getEditView().setText(V_DZMP);
					} else {
						V_JDDH = db.getJddh();
						V_JDMC = db.getJdmc();

						mImgJdxx.getEditView().setText(V_JDMC);

						V_DZDH = db.getDzdh();
						V_DZMP = db.getDzmp();

						mImgMpxx.getEditView().setText(V_DZMP);
						V_YZBM = db.getYzbm();
						C_DZXZQH = db.getDzxzqh();
					}

				} else {
					SelectDzxxDialog dialog = new SelectDzxxDialog(this,
							new SelectDzxxDialog.SelectDzxxCallback() {
								@Override
								public void selectEndDialog(JddzxxbDb db) {
									// Same rule as the single-hit case: an existing street code
									// decides whether the picked row replaces the street or only
									// the address.
									if (V_JDDH.length() != 0) {
										V_DZDH = db.getDzdh();
										V_DZMP = db.getDzmp();
										V_YZBM = db.getYzbm();
										C_DZXZQH = db.getDzxzqh();

										mImgMpxx.getEditView()
												.setText(V_DZMP);
									} else {
										V_JDDH = db.getJddh();
										V_JDMC = db.getJdmc();

										mImgJdxx.getEditView()
												.setText(V_JDMC);

										V_DZDH = db.getDzdh();
										V_DZMP = db.getDzmp();
										V_YZBM = db.getYzbm();
										C_DZXZQH = db.getDzxzqh();

										mImgMpxx.getEditView()
												.setText(V_DZMP);
									}
								}
							}, mList, 3);
					dialog.showDialog();
				}
			} else {
				Constant.mMsgDialog.Show("没查询到数据");
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int kCode, KeyEvent kEvent) {
		boolean rValue = false;
		switch (kCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back discards any selection by returning RESULT_CANCELED without putting the fields
			// into the intent.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			rValue = true;
			break;
		default:
			rValue = super.onKeyDown(kCode, kEvent);
			break;
		}
		return rValue;
	}

}
