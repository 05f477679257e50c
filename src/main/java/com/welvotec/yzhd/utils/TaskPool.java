/*
 * Runs network requests on a fixed pool of five threads and lets callers collect each outcome
 * later by number. addTask takes a new task number, queues a runnable that sends the code and
 * request through UipsysClient, and returns the number at once. The runnable stores a TaskResult
 * under that number in a shared map, which is locked on the map itself. getResult removes the
 * entry as it reads it, so each result is seen once.
 */
package com.welvotec.yzhd.utils;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskPool {
	private static final int THREAD_POOL_COUNT = 5;//线程池中最大线程数量
	
	private static ExecutorService executorService = Executors.newFixedThreadPool(THREAD_POOL_COUNT);
	/**
	 * Task numbers start at 1, because the counter begins at 0 and is incremented before it is
	 * read.
	 */
	private static AtomicInteger taskno = new AtomicInteger(0);
	private static Map<Integer, TaskResult> resultMap = new HashMap<Integer, TaskResult>();
	private static Context context = null;
	
	/**
	 * 添加任务
	 */
	public static int addTask(String code, String request){
		return addTask(null, null, code, request);
	}
	
	/**
	 * 添加任务
	 */
	public static int addTask(Handler handler, String code, String request) {
		return addTask(null, handler, code, request);
	}
	
	/**
	 * 添加任务
	 */
	public static int addTask(Context ct, String code, String request) {
		return addTask(ct, null, code, request);
	}
	
	/**
	 * 添加任务
	 */
	public static int addTask(Context ct, Handler handler, String code, String request) {
		// Each task keeps the context it was queued with. Overloads without a context pass null.
		context = ct;
		
		int no = 0;
		
		// The increment and the read share one lock, so two concurrent callers cannot read the
		// same number.
		synchronized (taskno) {
			taskno.getAndIncrement();
			no = taskno.get();
		}
		
		TaskPoolRunnable task = new TaskPoolRunnable(no, handler, code, request);
		task.ct = ct;
		executorService.execute(task);
		
		return no;
	}
	
	/**
	 * 获取结果
	 */
	public static TaskResult getResult(int no) {
		// Returns null while the task is still running, and again after the result has been taken
		// once.
		synchronized (resultMap) {
			TaskResult res = resultMap.get(no);
			resultMap.remove(no);
			return res;
		}
	}
	
	/**
	 * 销毁线程池
	 */
	public static void destroyTaskPool() {
		// shutdown lets queued tasks finish, but the static executor is never rebuilt, so the
		// executor rejects any addTask after this.
		if (!executorService.isTerminated()) {
			executorService.shutdown();
		}
	}
	
	/**
	 * 定义线程类
	 */
	private static class TaskPoolRunnable implements Runnable {
		private int no = 0;
		private Handler handler = null;
		private String code = null;
		private String request = null;
		private Context ct = null;
		
		public TaskPoolRunnable(int no, Handler handler, String code, String request) {
			this.no = no;
			this.handler = handler;
			this.code = code;
			this.request = request;
		}
		
		/**
		 * Success needs a non-null reply whose HV_YDM equals "0000". Anything else stores FAIL
		 * with a null result. The handler gets message 0 only on the failure path, because success
		 * returns before reaching it.
		 */
		public void run() {
			PubData rest = UipsysClient.getClient(ct).sendData(code, request);
			if (rest != null) {
				String ydm = rest.GetValue("HV_YDM");
				if (ydm != null && ydm.equals("0000")) {
					synchronized (resultMap) {
						resultMap.put(no, new TaskResult(no, TaskResult.SUCCESS, rest));
					}
					
					return;
				} 
			}
			
			synchronized (resultMap) {
				resultMap.put(no, new TaskResult(no, TaskResult.FAIL, null));
			}
			
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
		
	}
	
	/**
	 * 返回结果类
	 */
	public static class TaskResult {
		public static final int SUCCESS = 0;//通讯成功
		public static final int FAIL = 1;//通讯失败
		
		public int no = 0;//序列号
		public int status = SUCCESS;//状态
		/**
		 * Holds the reply only for SUCCESS, and is null for FAIL.
		 */
		public PubData result = null;//结果
		
		public TaskResult(int no, int status, PubData result) {
			this.no = no;
			this.status = status;
			this.result = result;
		}
		
	}
	
}
