/*
 * Downloads reference data from the remote service into local tables as a chain of steps. Each
 * step runs on its own worker thread and hands off by sending a message to the Handler, which
 * posts the next step. The order is updateJkpzb, updateFfgx, updateDzyhxx, updateSwdzyhxx,
 * updateTdj, updateGgxx, updateDzxx, updateDiction, updateYjlsPlAndCb, updateSwyjxx, then the
 * completion dialog. Most steps check a FuncDb flag, a per-day DictionDb date, or both; when the
 * check fails they skip their download but still advance the chain. The shared rest field holds
 * the last response so the GX_ERROR branch can report it, and mProgressDialog must exist before
 * any step runs.
 */
package com.welvotec.yzhd.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.bean.DictionDb;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.bean.FfgxDb;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.JddzxxbDb;
import com.welvotec.yzhd.bean.JkpzbDb;
import com.welvotec.yzhd.bean.TdjbDb;
import com.welvotec.yzhd.bean.YjlscpbzDb;
import com.welvotec.yzhd.bean.YjlskhxxDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

public class MainUpdate {

	/**
	 * Created only in showUpdateDialog. Every step sets its progress from a worker thread, and
	 * both handler endings dismiss it, so showUpdateDialog has to be the entry point.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Used to build both the progress dialog and the completion dialog.
	 */
	private Context mContext = null;
	/**
	 * May be null; every call site checks it before invoking it.
	 */
	private UpdateCallback mUpdateCallback = null;
	// 返回内容
	private PubData rest = null;
	// 更新项目数量，用于计算进度
	private int maxGxsl = 10;
	// 交换品种表每次下载数量
	private int maxJkpzbDownload = 15;

	// 更新交换品种
	private final int GX_JKPZB_START = 0;
	// 更新一级交税用户电子银行信息
	private final int GX_YJJS_DZYHXX_START = 1;
	// 更新辅法规则
	private final int GX_YJJS_FFGX_START = 3;
	// 更新税务电子银行开户信息
	private final int GX_SWDZYHXX_START = 5;
	// 统征建数据更新
	private final int GX_TDJ_START = 6;
	// 更新公共信息
	private final int GX_GG_START = 7;
	// 更新地址信息表
	private final int GX_DZXX_START = 8;
	// 更新历史缴费任务表
	private final int GX_LSJHRW_START = 9;
	// 数据字典
	private final int GX_DICTION_START = 10;
	// 生成一级交税任务批量提交与产品标志
	private final int GX_LSPL_START = 11;
	// 更新税务一级缴税信息
	private final int GX_SWYJSJ_START = 12;
	private final int GX_SHOW = 2;
	// 查询错误
	private final int GX_ERROR = -2;
	// 查询结束
	private final int GX_END = -1;

	/**
	 * Built with the no-argument constructor, so it handles messages on the Looper of the thread
	 * that constructs MainUpdate. Each step case only posts a Runnable that starts the next worker
	 * thread, so the downloads never run on this thread. The first step does not come through a
	 * message: showUpdateDialog calls updateJkpzb directly.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GX_YJJS_DZYHXX_START:
				// 更新一级交税电子代扣银行信息
				handle.post(new Runnable() {
					@Override
					public void run() {
						updateDzyhxx();
					}
				});
				break;
			// 更新辅法规则
			case GX_YJJS_FFGX_START:
				handle.post(new Runnable() {
					@Override
					public void run() {
						updateFfgx();
					}
				});
				break;
			case GX_END:
				Dialog dialog;
				// On success the callback fires only after the user taps the button. YJZL is
				// seeded with its default only when it has no value, so an existing value is kept.
				dialog = (new CustomDialog.Builder(mContext)).setTitle("数据更新").setMessage("基础数据更新完成")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
								if (mUpdateCallback != null)
									mUpdateCallback.downloadCompleted(true, "");
								// 设置处理流水
								if (DictionDb.getValue("YJZL").length() == 0)
									DictionDb.saveDiction("YJZL", "20");
								dialogInterface.dismiss();
								mProgressDialog.dismiss();
							}
						}).create();
				dialog.show();

				break;
			// 更新税务电子银行开户信息
			case GX_SWDZYHXX_START:
				handle.post(new Runnable() {

					@Override
					public void run() {
						updateSwdzyhxx();
					}
				});
				break;
			case GX_TDJ_START:
				handle.post(new Runnable() {

					@Override
					public void run() {
						updateTdj();
					}
				});
				break;
			case GX_GG_START:
				handle.post(new Runnable() {

					@Override
					public void run() {
						updateGgxx();
					}
				});
				break;
			case GX_DZXX_START:
				handle.post(new Runnable() {

					@Override
					public void run() {
						updateDzxx();
					}
				});
				break;
			case GX_DICTION_START:

				handle.post(new Runnable() {

					@Override
					public void run() {
						updateDiction();
					}
				});
				break;

			case GX_LSPL_START:
				handle.post(new Runnable() {
					@Override
					public void run() {
						updateYjlsPlAndCb();
					}
				});
				break;

			case GX_SWYJSJ_START:

				handle.post(new Runnable() {
					@Override
					public void run() {
						updateSwyjxx();
					}
				});
				break;
			case GX_ERROR:
				// 错误显示和退出
				if (rest == null) {
					// A null rest means either that a request returned nothing or that a step
					// threw, whose catch clears rest. In that case the fixed text is passed back
					// as the reason.
					mProgressDialog.dismiss();
					Constant.mMsgDialog.Show("更新失败");
					MyLog.e("kkkk", "rest is null");
					if (mUpdateCallback != null)
						mUpdateCallback.downloadCompleted(false, "rest is null");

				} else {
					// Failing steps store a response whose code is not 0000, so the server's
					// HV_ERR text is reported. If rest holds 0000, this branch neither dismisses
					// the dialog nor calls back.
					if (!rest.GetValue("HV_YDM").equals("0000")) {
						mProgressDialog.dismiss();
						Constant.mMsgDialog.Show("更新失败");
						MyLog.e("kkkk", "rest error is " + rest.GetValue("HV_ERR"));
						if (mUpdateCallback != null)
							mUpdateCallback.downloadCompleted(false, rest.GetValue("HV_ERR"));
					}
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reports the end of a run: true with an empty string once the completion dialog is confirmed,
	 * or false with either the fixed text rest is null or the server's HV_ERR value.
	 */
	public interface UpdateCallback {
		void downloadCompleted(Boolean result, CharSequence errorInfo);
	}

	/**
	 * Only stores its arguments; nothing starts until showUpdateDialog is called.
	 */
	public MainUpdate(Context context, UpdateCallback updateCallback) {
		mContext = context;
		mUpdateCallback = updateCallback;
	}

	/**
	 * Shows a non-cancelable 0–100 bar and starts the first step. The bar is split into maxGxsl
	 * slots of 100/maxGxsl each, and every step ends by setting the top of its own slot. With the
	 * default of 10, the steps end at 10, 20, … 100, and some steps first set a half-slot
	 * midpoint, e.g. 45 in updateTdj. The slot multipliers are literals in each step, so the order
	 * of the slots is fixed by the code.
	 */
	public void showUpdateDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("开始更新基础数据");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgress(0);
		mProgressDialog.show();

		// 更新交换品种
		updateJkpzb();
	}

	/*
	 * 更新交换品种表 1、如果交换品种表为空，全部下入 2、如果交换品种表不为空，根据最大更新日期在服务端查找更新记录，有效标志为1时进行更新，否则删除
	 */
	private void updateJkpzb() {
		// Has no function or date gate. It always asks 610035 how many records changed since
		// V_UTIME, downloads them in batches of maxJkpzbDownload inside one transaction, and then
		// continues with updateFfgx.
		Thread thread = new Thread() {
			@Override
			public void run() {
				int N_START = 0;
				int N_SIZE = 0;
				int ncount = 0;
				int count = 0;
				int n_count = -1;
				String N_COUNT = "";
				String V_UTIME = "";
				// 如果交换品种表不为空，查找最大日期，进行更新
				if (JkpzbDb.getJkpzbCount() != 0) {
					V_UTIME = JkpzbDb.getMaxTime();
				}

				rest = Constant.mUipsysClient.sendData("610035", V_UTIME);
				if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
					handle.sendEmptyMessage(GX_ERROR);
					return;
				} else {
					N_COUNT = rest.GetValue("N_COUNT");
					// A missing or non-numeric N_COUNT is ignored: no batch runs, but the progress
					// update and hand-off below still happen, so the chain continues.
					if (!StaticFuncs.isStrNotEmpty(N_COUNT) || !TextUtils.isDigitsOnly(N_COUNT)) {
						// 校验内容
					} else if (Integer.valueOf(N_COUNT) > 0) {
						Constant.mGtffaDb.beginTransaction();
						try {
							// -------------控制每次查询多少记录-BGN
							Log.d("kkkk", "maxJkpzbDownload = " + maxJkpzbDownload);
							// ncount is the number of batches rounded up, and it is used only for
							// the progress value. For example, count 40 with batch size 15 gives
							// 40/15 = 2, plus 1 for the remainder, so 3.
							count = Integer.valueOf(N_COUNT);
							Log.d("kkkk", "count = " + count);
							// 计算有几次
							if (count % maxJkpzbDownload == 0) {
								ncount = count / maxJkpzbDownload;
							} else {
								ncount = count / maxJkpzbDownload + 1;
							}
							while (count > 0) {
								// n_count counts batches from 0. The in-loop progress is
								// 100/maxGxsl/ncount + n_count, which for three batches gives 3, 4
								// and 5 before the 10 set after the loop.
								n_count++;
								// -------------控制每次查询多少记录-END
								Log.d("kkkk", "maxJkpzbDownload1 = " + maxJkpzbDownload);
								// N_SIZE is a running end offset, not a batch length, and N_START
								// moves to the previous end after each batch. For count 40 the
								// requests are (0, 15), (15, 30) and (30, 40).
								if (count >= maxJkpzbDownload) {
									N_SIZE += maxJkpzbDownload;
									count -= maxJkpzbDownload;
								} else {
									N_SIZE += count;
									count = 0;
								}

								Log.d("kkkk", "N_START = " + N_START);
								Log.d("kkkk", "N_SIZE = " + N_SIZE);
								// 分页在服务端查找更新的交换品种
								rest = Constant.mUipsysClient.sendData("610036", V_UTIME + "#|" + N_START + "#|" + N_SIZE);
								if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
									handle.sendEmptyMessage(GX_ERROR);
									return;
								} else {
									String jkxh, kskhh, pzid, isdel;
									for (int i = 0; i < rest.GetCollectRow("COOL"); i++) {
										jkxh = rest.GetValue("COOL", i, 0);
										kskhh = rest.GetValue("COOL", i, 1);
										pzid = rest.GetValue("COOL", i, 2);
										isdel = rest.GetValue("COOL", i, 3);
										// A flag other than 1 removes the row by jkxh. Flag 1
										// restores the escaped sequences in kskhh, where #| is the
										// same separator that joins request fields in this class,
										// and updates only when jkxhIsIsExist returns 0.
										if (!isdel.equals("1")) {
											// 删除品种
											JkpzbDb.delteJkpzByJkxh(jkxh);
										} else {
											// 将字符‘@@’还原为‘#|’，字符‘$$’还原为‘#*’
											kskhh = kskhh.replace("@@", "#|").replace("$$", "#*");
											// 进行交换品种更新
											if (JkpzbDb.jkxhIsIsExist(jkxh, kskhh, pzid) == 0)
												JkpzbDb.updateJkpzByJkxh(jkxh, kskhh, pzid);
										}
									}
								}
								// 查找结束后移动N_START位置
								N_START = N_SIZE;
								// 记录进度
								mProgressDialog.setProgress((100 / maxGxsl / ncount) + n_count);
							}
							Constant.mGtffaDb.commitTransaction();
						} catch (Exception e) {
							rest = null;
							handle.sendEmptyMessage(GX_ERROR);
							return;
						} finally {
							// endTransaction runs on every exit, including the early returns after
							// an error response, which skip commitTransaction.
							Constant.mGtffaDb.endTransaction();
						}
					}
					// Reached after a committed download and also when N_COUNT was zero or
					// unusable.
					mProgressDialog.setProgress(100 / maxGxsl);
					// 交换品种更新结束，运行更新辅法规则
					handle.sendEmptyMessage(GX_YJJS_FFGX_START);

				}
			}
		};
		thread.start();
	}

	/*
	 * 更新一级交税用户电子银行信息
	 */
	private void updateDzyhxx() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String N_COUNT = "";
				// Runs only when function 5 exists and DZYH is not today's date. Otherwise the
				// step just moves the bar to 30 and hands off to updateSwdzyhxx.
				if (FuncDb.isExistsFunc(5)
						&& (DictionDb.getValue("DZYH").length() == 0
								|| !DictionDb.getValue("DZYH").equals(StaticFuncs.getDateTime("yyyyMMdd")))) {
					rest = Constant.mUipsysClient.sendData("610117",
							Constant.mPubProperty.getYyxt("V_JGID") + "#|" + Constant.mPubProperty.getYyxt("V_SFDM"));
					if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
						handle.sendEmptyMessage(GX_ERROR);
						return;
					} else {
						N_COUNT = rest.GetValue("N_COUNT");
						if (!StaticFuncs.isStrNotEmpty(N_COUNT) || !TextUtils.isDigitsOnly(N_COUNT)) {
							// 校验内容
						} else if (Integer.valueOf(N_COUNT) > 0) {
							Constant.mGtffaDb.beginTransaction();
							try {
								// Existing rows for this organization are removed before paging,
								// inside the same transaction.
								DzyhDb.deleteDzyhByJgid(Constant.mPubProperty.getYyxt("V_JGID"));
								int count = Integer.valueOf(N_COUNT);
								int N_START = 0;
								int N_END = 0;
								int N_SIZE = 50;
								// 下载更新记录
								while (count > 0) {
									// Pages of 50 are addressed by start and end offsets. For
									// count 120 the requests are (0,50), (50,100) and (100,150),
									// leaving count at -30.
									N_END += N_SIZE;
									rest = Constant.mUipsysClient.sendData("610118",
											Constant.mPubProperty.getYyxt("V_JGID") + "#|"
													+ Constant.mPubProperty.getYyxt("V_SFDM") + "#|" + N_START + "#|"
													+ N_END);
									if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
										handle.sendEmptyMessage(GX_ERROR);
										return;
									} else {
										count -= N_SIZE;
										N_START = N_END;
									}
								}
								// The date is saved only after the commit, so a failed run is
								// tried again on the next update the same day.
								Constant.mGtffaDb.commitTransaction();
								// 设置字典
								DictionDb.saveDiction("DZYH", StaticFuncs.getDateTime("yyyyMMdd"));
							} catch (Exception e) {
								rest = null;
								handle.sendEmptyMessage(GX_ERROR);
								return;
							} finally {
								Constant.mGtffaDb.endTransaction();
							}
						}
					}
				}
				mProgressDialog.setProgress((100 / maxGxsl) + (100 / maxGxsl * 2));
				handle.sendEmptyMessage(GX_SWDZYHXX_START);
			}
		};
		thread.start();
	}

	/*
	 * 更新辅法规则
	 */
	private void updateFfgx() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (FuncDb.isExistsFunc(5)
						&& (DictionDb.getValue("FFGX").length() == 0
								|| !DictionDb.getValue("FFGX").equals(StaticFuncs.getDateTime("yyyyMMdd")))) {
					// The transaction opens before the request, so an error response returns
					// through the finally block without a commit.
					Constant.mGtffaDb.beginTransaction();
					try {
						rest = Constant.mUipsysClient.sendData("610025",
								Constant.mPubProperty.getYyxt("V_SFDM") + "#|" + Constant.mPubProperty.getYyxt("V_JGID"));
						if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
							handle.sendEmptyMessage(GX_ERROR);
							return;
						} else {
							String v_jgid, V_ECODE, V_FFGZ_ID, V_FFGZMC, V_FFGZQZ, V_BYZD;
							// 删除当前机构辅法规则数据
							FfgxDb.deleteByJgid(Constant.mPubProperty.getYyxt("V_JGID"));
							// Midpoint of this step's slot: 5 + 10 = 15 with the default maxGxsl.
							mProgressDialog.setProgress((100 / maxGxsl / 2) + (100 / maxGxsl));
							v_jgid = Constant.mPubProperty.getYyxt("V_JGID");
							int row = rest.GetCollectRow("FFGX");
							// Each row is inserted after the delete above and is tagged with the
							// current V_JGID.
							for (int i = 0; i < row; i++) {
								V_ECODE = rest.GetValue("FFGX", i, 0);
								V_FFGZ_ID = rest.GetValue("FFGX", i, 1);
								V_FFGZMC = rest.GetValue("FFGX", i, 2);
								V_FFGZQZ = rest.GetValue("FFGX", i, 3);
								V_BYZD = rest.GetValue("FFGX", i, 4);
								FfgxDb.saveFfgx(V_ECODE, V_FFGZ_ID, V_FFGZMC, V_FFGZQZ, V_BYZD, v_jgid);
							}
							Constant.mGtffaDb.commitTransaction();
							DictionDb.saveDiction("FFGX", StaticFuncs.getDateTime("yyyyMMdd"));
						}
					} catch (Exception e) {
						rest = null;
						handle.sendEmptyMessage(GX_ERROR);
						return;
					} finally {
						Constant.mGtffaDb.endTransaction();
					}
				}
				// Reached both on success and when the gate skips the step.
				mProgressDialog.setProgress((100 / maxGxsl) + (100 / maxGxsl));
				handle.sendEmptyMessage(GX_YJJS_DZYHXX_START);
			}
		};
		thread.start();
	}

	/*
	 * 更新税务电子银行开户信息
	 */
	private void updateSwdzyhxx() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Gated on function 1 and the SWDZYH date. Pages are requested by number, 20 rows
				// each, starting at page 1; the leading #| leaves the first request field empty.
				if (FuncDb.isExistsFunc(1)
						&& (DictionDb.getValue("SWDZYH").length() == 0
								|| !DictionDb.getValue("SWDZYH").equals(StaticFuncs.getDateTime("yyyyMMdd")))) {
					Constant.mGtffaDb.beginTransaction();
					try {

						int line = 20;
						int page = 1;
						rest = Constant.mUipsysClient.sendData("600053", "#|" + line + "#|" + page);
						// Only the first page has to succeed before the old rows are cleared.
						// DeleteKhxx takes no key, so the whole table is replaced.
						if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
							handle.sendEmptyMessage(GX_ERROR);
							return;
						} else {
							// 初始化
							YjlskhxxDb.DeleteKhxx();
							// 记录进度
							mProgressDialog.setProgress((100 / maxGxsl / 2) + (100 / maxGxsl * 3));
							String V_DGSDS_BH, V_DGSDS_MC, V_DGS_SH, V_DZYHKHXX_ID;
							for (int i = 0; i < rest.GetCollectRow("KHXX"); i++) {
								V_DGSDS_BH = rest.GetValue("KHXX", i, 0);
								V_DGSDS_MC = rest.GetValue("KHXX", i, 1);
								V_DGS_SH = rest.GetValue("KHXX", i, 2);
								V_DZYHKHXX_ID = rest.GetValue("KHXX", i, 3);
								YjlskhxxDb.SaveKhxx(V_DGSDS_BH, V_DGSDS_MC, V_DGS_SH, V_DZYHKHXX_ID);
							}
							page++;
							// Paging continues while the last response had KHXX rows. A later page
							// whose code is not 0000 is not saved, but the page number still
							// advances, and the loop goes on only if that response reports rows. A
							// successful page with no rows ends the loop.
							while (rest.GetCollectRow("KHXX") > 0) {
								rest = Constant.mUipsysClient.sendData("600053", "#|" + line + "#|" + page);
								// Inside the loop, only a null response aborts the step.
								if (rest == null) {
									handle.sendEmptyMessage(GX_ERROR);
									return;
								}
								if (rest.GetValue("HV_YDM").equals("0000")) {
									if (rest.GetCollectRow("KHXX") == 0) {
										break;
									}
									for (int i = 0; i < rest.GetCollectRow("KHXX"); i++) {
										V_DGSDS_BH = rest.GetValue("KHXX", i, 0);
										V_DGSDS_MC = rest.GetValue("KHXX", i, 1);
										V_DGS_SH = rest.GetValue("KHXX", i, 2);
										V_DZYHKHXX_ID = rest.GetValue("KHXX", i, 3);
										YjlskhxxDb.SaveKhxx(V_DGSDS_BH, V_DGSDS_MC, V_DGS_SH, V_DZYHKHXX_ID);
									}
								}
								page++;
							}

							// The commit comes first and the SWDZYH date second, so the date marks
							// only completed downloads.
							Constant.mGtffaDb.commitTransaction();
							// 设置字典
							DictionDb.saveDiction("SWDZYH", StaticFuncs.getDateTime("yyyyMMdd"));
						}
					} catch (Exception e) {
						rest = null;
						handle.sendEmptyMessage(GX_ERROR);
						return;
					} finally {
						Constant.mGtffaDb.endTransaction();
					}
				}
				mProgressDialog.setProgress((100 / maxGxsl) + (100 / maxGxsl * 3));
				handle.sendEmptyMessage(GX_TDJ_START);
			}
		};
		thread.start();
	}

	/*
	 * 统征建更新(按分页获取，每页100条)
	 */
	private void updateTdj() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				int N_START, N_END;
				int N_COUNT = 0;
				// The date key is TDD followed by the organization number, so each organization
				// keeps its own daily mark.
				if (FuncDb.isExistsFunc(3)
						&& (DictionDb.getValue("TDD" + Constant.mPubProperty.getBkls("V_JGBH")).length() == 0
								|| !DictionDb.getValue("TDD" + Constant.mPubProperty.getBkls("V_JGBH"))
										.equals(StaticFuncs.getDateTime("yyyyMMdd")))) {
					Constant.mGtffaDb.beginTransaction();
					try {
						// 删除当前机构统征键数据
						TdjbDb.deleteTdjbByJgbh(Constant.mPubProperty.getBkls("V_JGBH"));
						// Pages are a fixed 100 rows, addressed by start and end offsets, and the
						// total is read once from the first page.
						N_START = 0;
						N_END = 100;
						// 记录进度
						mProgressDialog.setProgress((100 / maxGxsl / 2) + (100 / maxGxsl * 4));
						// 第一次获取数量
						while (true) {
							rest = Constant.mUipsysClient.sendData("301200", Constant.mPubProperty.getBkls("C_DXJJGDH")
									+ "#|" + N_START + "#|" + N_END);
							if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
								handle.sendEmptyMessage(GX_ERROR);
								return;
							} else {
								String C_JGBH, C_JGMC, C_XZQH;
								// The total is taken from row 0, column 3 of the first page.
								// Integer.valueOf throws NumberFormatException on a non-numeric
								// value, and the catch turns that into GX_ERROR.
								if (N_START == 0)
									N_COUNT = Integer.valueOf(rest.GetValue("COOL", 0, 3));
								for (int i = 0; i < rest.GetCollectRow("COOL"); i++) {
									C_JGBH = rest.GetValue("COOL", i, 0);
									C_JGMC = rest.GetValue("COOL", i, 1);
									C_XZQH = rest.GetValue("COOL", i, 2);
									TdjbDb.saveTdjb(Constant.mPubProperty.getBkls("V_JGBH"), C_JGBH, C_JGMC, C_XZQH);
								}
								// 如果总记录数<=N_END,退出循环
								if (N_COUNT <= N_END) {
									// Paging stops once the total fits within N_END. A total of
									// 250 requests (0,100), (100,200) and (200,300) and commits
									// after the third. The commit and date happen here, before
									// break, so only a complete download is committed.
									Constant.mGtffaDb.commitTransaction();
									// 设置字典
									DictionDb.saveDiction("TDD" + Constant.mPubProperty.getBkls("V_JGBH"),
											StaticFuncs.getDateTime("yyyyMMdd"));
									break;
								} else {
									N_START = N_END;
									N_END += 100;
								}
							}
						}
					} catch (Exception e) {
						rest = null;
						handle.sendEmptyMessage(GX_ERROR);
						return;
					} finally {
						Constant.mGtffaDb.endTransaction();
					}
				}
				mProgressDialog.setProgress((100 / maxGxsl) + (100 / maxGxsl * 4));
				handle.sendEmptyMessage(GX_GG_START);
			}
		};
		thread.start();
	}

	/*
	 * 数据字典更新
	 */
	private void updateDiction() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				int N_START, N_END, N_SIZE;
				String N_COUNT;
				// Daily gate on Diction, with no function check. The date below is saved after
				// this block even when the count is zero or non-numeric; a failed response or a
				// download that threw skips it.
				if (DictionDb.getValue("Diction").length() == 0
						|| !DictionDb.getValue("Diction").equals(StaticFuncs.getDateTime("yyyyMMdd"))) {
					// 查询字典是否存在更新
					rest = Constant.mUipsysClient.sendData("610043", DictionDb.getMaxTime());
					// The count request 610043 asks how many entries changed since
					// DictionDb.getMaxTime().
					if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
						handle.sendEmptyMessage(GX_ERROR);
						return;
					} else {
						N_COUNT = rest.GetValue("N_COUNT");
						if (!StaticFuncs.isStrNotEmpty(N_COUNT) || !TextUtils.isDigitsOnly(N_COUNT)) {
							// 校验内容
						} else if (Integer.valueOf(N_COUNT) > 0) {
							Constant.mGtffaDb.beginTransaction();
							try {
								int count = Integer.valueOf(N_COUNT);
								N_START = 0;
								N_END = 0;
								N_SIZE = 50;
								// 下载更新记录
								while (count > 0) {
									N_END += N_SIZE;
									// getMaxTime is read again for every page, after the rows of
									// earlier pages in this transaction have been written.
									rest = Constant.mUipsysClient.sendData("610044",
											DictionDb.getMaxTime() + "#|" + N_START + "#|" + N_END);
									if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
										handle.sendEmptyMessage(GX_ERROR);
										return;
									} else {
										// Column 4 decides what happens to each row. A value of 1
										// deletes the id and then saves columns 0–3, so a repeated
										// id ends with one row; any other value only deletes it.
										for (int i = 0; i < rest.GetCollectRow("COOL"); i++) {
											// 删除无效字典，保存有效字典
											if (rest.GetValue("COOL", i, 4).equals("1")) {
												// 先进行删除
												DictionDb.deleteDictionById(rest.GetValue("COOL", i, 0));
												// 再进行添加
												DictionDb.saveDiction(rest.GetValue("COOL", i, 0),
														rest.GetValue("COOL", i, 1), rest.GetValue("COOL", i, 2),
														rest.GetValue("COOL", i, 3));
											} else {
												DictionDb.deleteDictionById(rest.GetValue("COOL", i, 0));
											}
										}
										count -= N_SIZE;
										N_START = N_END;
									}
								}
								Constant.mGtffaDb.commitTransaction();
							} catch (Exception e) {
								rest = null;
								handle.sendEmptyMessage(GX_ERROR);
								return;
							} finally {
								Constant.mGtffaDb.endTransaction();
							}
						}
					}
					// 设置字典
					DictionDb.saveDiction("Diction", StaticFuncs.getDateTime("yyyyMMdd"));
				}
				// Ends at 80 and continues with updateYjlsPlAndCb.
				mProgressDialog.setProgress((100 / maxGxsl) + (100 / maxGxsl * 7));
				handle.sendEmptyMessage(GX_LSPL_START);
			}
		};
		thread.start();
	}

	/*
	 * 一级缴税批量任务与产品表查询
	 */
	private void updateYjlsPlAndCb() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// This local shadows the rest field. On error the field is therefore set
				// explicitly before GX_ERROR; otherwise the handler would read whatever the
				// previous step left there.
				PubData rest;
				// Gated only on function 5, with no daily date, so it runs on every update when
				// enabled. Both requests, keyed by USERID, must succeed before the commit.
				if (FuncDb.isExistsFunc(5)) {
					Constant.mGtffaDb.beginTransaction();
					try {
						rest = Constant.mUipsysClient.sendData("610120", Constant.mPubProperty.getSystem("USERID"));
						if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
							MainUpdate.this.rest = rest;
							handle.sendEmptyMessage(GX_ERROR);
							return;
						} else {
							int rows = rest.GetCollectRow("COLL");
							for (int i = 0; i < rows; i++) {
								// 暂时没有保存的数据表
							}
						}
						// 获取一级缴税产品表数据
						rest = Constant.mUipsysClient.sendData("610122", Constant.mPubProperty.getSystem("USERID"));
						if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
							MainUpdate.this.rest = rest;
							handle.sendEmptyMessage(GX_ERROR);
							return;
						} else {
							rest.GetCollectRow("COLL");
						}
						Constant.mGtffaDb.commitTransaction();
					} catch (Exception e) {
						MainUpdate.this.rest = null;
						handle.sendEmptyMessage(GX_ERROR);
						return;
					} finally {
						Constant.mGtffaDb.endTransaction();
					}
				}
				// Ends at 90 and continues with updateSwyjxx.
				mProgressDialog.setProgress((100 / maxGxsl) + (100 / maxGxsl * 8));
				handle.sendEmptyMessage(GX_SWYJSJ_START);
			}
		};
		thread.start();
	}

	/*
	 * 更新税务一级缴税信息
	 */
	private void updateSwyjxx() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String V_CPBM, V_CPMC, V_CPBB, V_DGSDS_BH;
				// Gated only on function 1. It uses the same page-by-number loop as
				// updateSwdzyhxx, 20 rows per page, with request 600085 and row set COOL.
				if (FuncDb.isExistsFunc(1)) {
					Constant.mGtffaDb.beginTransaction();
					try {
						int line = 20;
						int page = 1;
						rest = Constant.mUipsysClient.sendData("600085", "#|" + line + "#|" + page);
						// The first page must succeed before YjlscpbzDb.DeleteBzxx clears the
						// whole table.
						if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
							handle.sendEmptyMessage(GX_ERROR);
							Log.d("kkkk", "ssssssssssssssss");
							return;
						} else {
							YjlscpbzDb.DeleteBzxx();
							// 记录进度
							mProgressDialog.setProgress((100 / maxGxsl / 2) + (100 / maxGxsl * 9));
							// Columns are read out of order: column 3 is V_CPBM and column 0 is
							// V_DGSDS_BH.
							for (int i = 0; i < rest.GetCollectRow("COOL"); i++) {
								V_CPBM = rest.GetValue("COOL", i, 3);
								V_CPMC = rest.GetValue("COOL", i, 1);
								V_CPBB = rest.GetValue("COOL", i, 2);
								V_DGSDS_BH = rest.GetValue("COOL", i, 0);
								YjlscpbzDb.SaveBzxx(V_CPBM, V_CPMC, V_CPBB, V_DGSDS_BH);
							}
							page++;
							Log.d("kkkk", "ssssssssssssssss222222222222");
							while (rest.GetCollectRow("COOL") > 0) {
								rest = Constant.mUipsysClient.sendData("600085", "#|" + line + "#|" + page);
								if (rest == null) {
									handle.sendEmptyMessage(GX_ERROR);
									return;
								}
								if (rest.GetValue("HV_YDM").equals("0000")) {
									if (rest.GetCollectRow("COOL") == 0) {
										break;
									}
									for (int i = 0; i < rest.GetCollectRow("COOL"); i++) {
										V_CPBM = rest.GetValue("COOL", i, 3);
										V_CPMC = rest.GetValue("COOL", i, 1);
										V_CPBB = rest.GetValue("COOL", i, 2);
										V_DGSDS_BH = rest.GetValue("COOL", i, 0);
										YjlscpbzDb.SaveBzxx(V_CPBM, V_CPMC, V_CPBB, V_DGSDS_BH);
									}
									Log.d("kkkk", "ssssssssssssssss444444444");
								}
								page++;
							}

							Constant.mGtffaDb.commitTransaction();
						}
					} catch (Exception e) {
						rest = null;
						handle.sendEmptyMessage(GX_ERROR);
						return;
					} finally {
						Log.d("kkkk", "ssssssssssssssss11111111111111");
						Constant.mGtffaDb.endTransaction();
					}
				}
				// Reaches 100 by default and sends GX_END, which shows the completion dialog.
				mProgressDialog.setProgress((100 / maxGxsl) + (100 / maxGxsl * 9));
				handle.sendEmptyMessage(GX_END);
			}
		};
		thread.start();
	}

	/*
	 * 更新公告信息
	 */
	private void updateGgxx() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// No function or date gate, so this request runs on every update. A failed
				// response or an exception stops the chain with GX_ERROR.
				Constant.mGtffaDb.beginTransaction();
				try {
					rest = Constant.mUipsysClient.sendData("610111", Constant.mPubProperty.getSystem("USERID"));
					if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
						handle.sendEmptyMessage(GX_ERROR);
						return;
					} else {
						// Only the COLL row count is read from the response.
						rest.GetCollectRow("COLL");
					}
					Constant.mGtffaDb.commitTransaction();
				} catch (Exception e) {
					rest = null;
					handle.sendEmptyMessage(GX_ERROR);
					return;
				} finally {
					Constant.mGtffaDb.endTransaction();
				}
				// Ends at 60 by default and continues with updateDzxx.
				mProgressDialog.setProgress((100 / maxGxsl) + (100 / maxGxsl * 5));
				handle.sendEmptyMessage(GX_DZXX_START);
			}
		};
		thread.start();
	}

	/*
	 * 更新地址信息表
	 */
	private void updateDzxx() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				int N_START, N_END, N_SIZE;
				String N_COUNT;
				Log.d("kkkk", "FuncDb.isExistsFunc(3) = " + FuncDb.isExistsFunc(3));
				// Needs function 3, a Dzxx date other than today, and a non-empty C_TDD. When
				// C_TDD is empty, nothing is deleted or downloaded.
				if (FuncDb.isExistsFunc(3)) {
					// 地址信息当天未更新时进行更新
					Log.d("kkkk", "FDictionDb.getValue() = " + DictionDb.getValue("Dzxx"));
					// 如果地点没有设置，数据不更新
					if ((DictionDb.getValue("Dzxx").length() == 0
							|| !DictionDb.getValue("Dzxx").equals(StaticFuncs.getDateTime("yyyyMMdd")))
							&& StaticFuncs.isStrNotEmpty(Constant.mPubProperty.getSystem("C_TDD"))) {
						// The delete runs inside the transaction before the count request, so it
						// is committed only together with a download that has a positive count.
						Constant.mGtffaDb.beginTransaction();
						try {
							// 删除当前机构地点缴费信息
							JddzxxbDb.deleteJdxx(Constant.mPubProperty.getBkls("C_TDJJGBH"),
									Constant.mPubProperty.getSystem("C_TDD"));
							// 记录进度
							mProgressDialog.setProgress((100 / maxGxsl / 2) + (100 / maxGxsl * 6));
							// 获取统征键对应征收地点的更新数量
							rest = Constant.mUipsysClient.sendData("301203", Constant.mPubProperty.getBkls("C_TDJJGBH")
									+ "#|" + Constant.mPubProperty.getSystem("C_TDD"));
							if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
								handle.sendEmptyMessage(GX_ERROR);
								return;
							} else {
								// With a zero or unusable count, neither commitTransaction nor the
								// Dzxx date is reached, so the step runs again on the next update.
								N_COUNT = rest.GetValue("N_COUNT");
								if (!StaticFuncs.isStrNotEmpty(N_COUNT) || !TextUtils.isDigitsOnly(N_COUNT)) {
									// 校验内容
								} else if (Integer.valueOf(N_COUNT) > 0) {
									Log.d("kkkk", "maxJkpzbDownload = " + maxJkpzbDownload);
									int count = Integer.valueOf(N_COUNT);
									N_START = 0;
									N_END = 0;
									N_SIZE = 50;
									// 下载更新记录
									while (count > 0) {
										// Uses the same 50-row start and end paging as the other
										// count-driven steps. Each row stores columns 0 to 10,
										// plus C_TDJJGBH and C_TDD as keys.
										N_END += N_SIZE;
										rest = Constant.mUipsysClient.sendData("301204", Constant.mPubProperty
												.getBkls("C_TDJJGBH") + "#|" + Constant.mPubProperty.getSystem("C_TDD")
												+ "#|" + N_START + "#|" + N_END);
										if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
											handle.sendEmptyMessage(GX_ERROR);
											return;
										} else {
											for (int i = 0; i < rest.GetCollectRow("COOL"); i++) {
												JddzxxbDb.saveJdxx(rest.GetValue("COOL", i, 0), rest.GetValue("COOL", i, 1),
														rest.GetValue("COOL", i, 2), rest.GetValue("COOL", i, 3),
														rest.GetValue("COOL", i, 4), rest.GetValue("COOL", i, 5),
														rest.GetValue("COOL", i, 6), rest.GetValue("COOL", i, 7),
														rest.GetValue("COOL", i, 8), Constant.mPubProperty.getBkls("C_TDJJGBH"),
														Constant.mPubProperty.getSystem("C_TDD"), rest.GetValue("COOL", i, 9),
														rest.GetValue("COOL", i, 10));
											}
											count -= N_SIZE;
											N_START = N_END;
										}
									}
									Constant.mGtffaDb.commitTransaction();
									DictionDb.saveDiction("Dzxx", StaticFuncs.getDateTime("yyyyMMdd"));
								}
							}
						} catch (Exception e) {
							rest = null;
							handle.sendEmptyMessage(GX_ERROR);
							return;
						} finally {
							Constant.mGtffaDb.endTransaction();
						}
					}
				}
				// Ends at 70 and continues with updateDiction.
				mProgressDialog.setProgress((100 / maxGxsl) + (100 / maxGxsl * 6));
				handle.sendEmptyMessage(GX_DICTION_START);
			}
		};
		thread.start();
	}
}
