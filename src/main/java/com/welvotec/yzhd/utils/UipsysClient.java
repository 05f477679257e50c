/*
 * Runs request/reply exchanges with a server over TCP, using text messages whose fields are
 * separated by "#|" and encoded as GB2312, plus file upload and download over the same protocol.
 * One shared instance comes from getClient. sendData builds a request with makeSendStr, sends it
 * through send and send0 on a fresh connection per call, and parses the reply into a PubData using
 * header layouts read from JkpzbDb. sendFile and getFile send a request, read a short status,
 * stream the file bytes, then read a final status, reporting the outcome as HV_YDM and HV_ERR
 * values. Every transfer holds a wake lock for its duration.
 */
package com.welvotec.yzhd.utils;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.bean.JkpzbDb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class UipsysClient {
	private final String DEBUG_TAG = "UIPSYS_CLIENT";
	/**
	 * Default validation value, replaced through setValidString, which getClient calls with N_FHM
	 * from a successful task result.
	 */
	private String FINAL_YZM = "12345";
	private String FINAL_JYID = Constant.mPubProperty.getSystem("SFDM");
	private String TIMEOUT_RESTRING = "0003#|#|TimeOut#|000023";
	/**
	 * Canned reply in the server's own reply shape, returned by send0 when a long reply cannot be
	 * split, by sendData when send yields null, and by DecodeString when decoding fails.
	 */
	private String ERRFORMAT_RESTRING = "0003#|#|ErrorFormat#|000028";
	/**
	 * Written by makeSendStr as a four-digit field, giving "0022", the same value hard-coded in
	 * the sendFile and getFile request heads.
	 */
	public static final int FINAL_QDBS = 22;
	
	private Context mContext = null;
	private static UipsysClient mUipsysClient = null;
	/**
	 * Static and shared by every instance; -1 means no task, so getClient skips the validation
	 * lookup.
	 */
	private static int mTaskNo = -1;
	/**
	 * Loaded once in the constructor for code "000002"; mInHead is prepended to every request
	 * header and mOutHead to every reply header.
	 */
	private String mInHead = null;
	private String mOutHead = null;
	private String mUipsysIp;
	private String mUipsysPort;
	private int ConnectTimeOut = 5000;
	private int SendRecvTimeOut = 30000; //30s

	/**
	 * Size of one socket read and one file chunk; send0 treats a first read that fills a whole
	 * block as the start of a longer reply.
	 */
	private final int BLOCK = 1024;
	private char[] mBuffer;
	private Socket mSocket;
	/**
	 * Seconds, multiplied by 1000 in send0; sendFile and getFile use their own fixed timeouts of
	 * 30000 and 300000 ms instead.
	 */
	private int SocketTimeOut = 15; //秒
	
	/**
	 * Only getClient creates instances; the address comes from fixed properties until setAddress
	 * replaces it.
	 */
	private UipsysClient(Context context){
		mContext = context;
		mUipsysIp = Constant.mPubProperty.getSolid("SERVIER_ADDRIP");
		mUipsysPort = Constant.mPubProperty.getSolid("SERVIER_PORT");
		
		mInHead = JkpzbDb.getHead("000002", true);
		mOutHead = JkpzbDb.getHead("000002", false);
		mBuffer = new char[BLOCK * 2];
	}
	
	public void setAddress(String ip, String port){
		mUipsysIp = ip;
		mUipsysPort = port;
	}
	
	public String getSystemIp() {
		return mUipsysIp;
	}
	
	public String getSystemPort() {
		return mUipsysPort;
	}
	
	/**
	 * Replaces the validation value for this instance; deleteClient followed by getClient brings
	 * back the default.
	 */
	public void setValidString(String key){
		FINAL_YZM = key;
	}
	
	/**
	 * Opens the persistent mSocket, which closeClient and getSocket use; the send methods open
	 * their own channels instead. A non-numeric port, an unresolvable host or a refused or
	 * timed-out connect gives false.
	 */
	public boolean connectUipsys(){
	    try{
	    	MyLog.d(DEBUG_TAG, "mUipsysIp="+mUipsysIp+",mUipsysPort="+mUipsysPort);
			SocketAddress remoteAddr = new InetSocketAddress(mUipsysIp, Integer.parseInt(mUipsysPort));
			mSocket = new Socket();
			mSocket.connect(remoteAddr, ConnectTimeOut);
			return true;
		} catch(NumberFormatException e){
			e.printStackTrace();
		} catch(UnknownHostException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		}
		return false;
	}
	
	public Socket getSocket(){
		return mSocket;
	}
	
	/**
	 * Adds the character counts of both request and reply to Constant.mFlowRate; send0 returns a
	 * non-null string on each of its paths, so reply.length() can be read directly.
	 */
	public String send(String str){
		Constant.mFlowRate += str.length();
		String reply = send0(str);
		Constant.mFlowRate += reply.length();
		
		return reply;
	}
	
	
	//上传文件
	public PubData sendFile(String saveFileName,String fileName,String local_V_MKDM,String local_V_BZ,String local_V_YGH,String local_V_JGBH,String local_V_SFDM,String local_V_YGBH,String local_V_GPSJD,String local_V_GPSWD,String local_V_WJDX,String local_V_TDD){
		// Uploads a local file. HV_YDM ends as "0000" on success, "0001" if the file is missing,
		// "0002" if the server replied with a non-"0000" code, and "0003" on an I/O failure. In
		// the message, V_TDD comes before V_WJDX, the reverse of the parameter order.
		PubData returnPubdata = new PubData();
        returnPubdata.AddHead("HV_YDM#|HV_ERR");
        returnPubdata.AddValue("0000#|0000");
        returnPubdata.ParseValue();
        File file = new File(fileName);
        if(!file.exists()){
        	Log.d("KKKK", "文件不存在");
        	returnPubdata.SetValue("HV_YDM", "0001");
        	returnPubdata.SetValue("HV_ERR", "文件不存在");
        	return returnPubdata;
 
        }
        long filesize = file.length();
        
        
        
        PowerManager pm = (PowerManager)mContext.getSystemService(android.content.Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        
        FileInputStream fileIn = null;
        SocketChannel socketChannel = null;
        
        try {
			fileIn = new FileInputStream(file);
			socketChannel = SocketChannel.open();
			String test = "000000";
			// Fixed head: transaction code, the "0022" value, then three empty fields, which
			// together make 20 characters.
			String head = "501005#|0022#|"+"#|"+"#|"+"#|";
			String info =  "#|"+saveFileName
					+"#|"+local_V_MKDM
					+"#|"+local_V_BZ
					+"#|"+local_V_YGH
					+"#|"+local_V_JGBH
					+"#|"+local_V_SFDM
					+"#|"+local_V_YGBH
					+"#|"+local_V_GPSJD
					+"#|"+local_V_GPSWD
					+"#|"+local_V_TDD
					+"#|"+local_V_WJDX;
			
			
			// The six-digit length counts the head, the info and itself. For example, a head of 20
			// plus an info of 80 gives "106", so len_0 is 3 and "000106" is inserted.
			String leng = String.valueOf(head.length() + info.length() + 6); // 长度加上长度本身
			int len_0 = 6 - leng.length(); // 不足6位的，需要补0
			String msg0 =head+ test.substring(0, len_0) + leng + info;
			 ByteBuffer receivebuffer = ByteBuffer.allocate(BLOCK);
			// Rounds up to a whole number of BLOCKs above twice the character count, leaving room
			// for two-byte GB2312 characters; 300 characters gives (600/1024+1)*1024 = 1024.
			ByteBuffer sendbuffer = ByteBuffer.allocate((msg0.length() * 2 / BLOCK + 1) * BLOCK);
			// 连接服务端
			long timeStart = System.currentTimeMillis();
			// The lock stays held through the connect and the whole transfer; the finally block
			// releases it only if it is still held.
			wl.acquire();
			socketChannel.socket().connect(new InetSocketAddress(mUipsysIp, Integer.parseInt(mUipsysPort)), ConnectTimeOut);
			sendbuffer.clear();
			sendbuffer.put(msg0.getBytes("GB2312"));
			sendbuffer.flip();
			socketChannel.write(sendbuffer);
			// This 30-second timeout covers both the status read and the final reply read below.
			socketChannel.socket().setSoTimeout(30000);
			
			receivebuffer.clear();
			byte[] buff_test =new byte[10];
			// Reads at most 7 bytes of the first status. Only a first field of "0000" lets the
			// upload start; otherwise the third field becomes HV_ERR when present.
			int c = socketChannel.socket().getInputStream().read(buff_test, 0, 7);
			if(c < 0)
				throw new IOException("connection closed");

        	String str = new String(buff_test,0,c,"GB2312");
			Log.d("KKKK","str="+str);
        	Pattern p = Pattern.compile("\\#\\|"); 
            String[] arr = p.split(str); 
			if(!arr[0].equals("0000")){
				// 返回出错
				Log.d("KKKK","返回错误");
				returnPubdata.SetValue("HV_YDM", "0002");
				if(arr.length >= 3)
					returnPubdata.SetValue("HV_ERR", arr[2]);
				else
					returnPubdata.SetValue("HV_ERR", "文件传输错误");
			}else{
				byte[] buff = new byte[BLOCK];
				int c1 = 0 ;
				int i_size = 0;
				ByteBuffer sendbuffer1 = ByteBuffer.allocate((buff.length / BLOCK + 1) * BLOCK);
				// Sends one BLOCK-sized chunk per write and stops at EOF or once filesize bytes
				// have gone out, so bytes appended after length() was taken are not sent.
				while ((c1 = fileIn.read(buff)) != -1) {
					i_size += c1;
					sendbuffer1.clear();
					sendbuffer1.put(buff,0,c1);
					sendbuffer1.flip();
					int j =  socketChannel.write(sendbuffer1);
					Log.d("KKKK","j= "+j);
					if(i_size>= filesize){
						break;
					}
					
				}
				// A short send is only logged; the result still depends on the server's final
				// reply.
				if(i_size!=filesize){
					Log.d("KKKK","SEND FAIL");
				}
				receivebuffer.clear();
				// A single read of up to BLOCK bytes, decoded below with the platform default
				// charset rather than GB2312.
				int c2 = socketChannel.read(receivebuffer);
				if(c2 < 0)
					throw new IOException("connection closed");
				socketChannel.close();
				String str1 = new String(receivebuffer.array(),0,c2);
				Log.d("KKKK","str="+str1);
				Pattern p2 = Pattern.compile("\\#\\|"); 
	            arr = p2.split(str1); 
				if(!arr[0].equals("0000")){
					returnPubdata.SetValue("HV_YDM", "0002");
					if(arr.length >= 3)
						returnPubdata.SetValue("HV_ERR", arr[2]);
					else
						returnPubdata.SetValue("HV_ERR", "文件传输错误");
				}else{
					returnPubdata.SetValue("HV_YDM", "0000");
					returnPubdata.SetValue("HV_ERR", "");
				}
				
			}
		} catch (FileNotFoundException e) {
			// Opening the stream can still fail after the exists() check, and that case gets the
			// same "0001" result.
			returnPubdata.SetValue("HV_YDM", "0001");
			returnPubdata.SetValue("HV_ERR", "文件不存在");
			e.printStackTrace();
		} catch (IOException e) {
			returnPubdata.SetValue("HV_YDM", "0003");
			returnPubdata.SetValue("HV_ERR", "通讯错误");
			
			e.printStackTrace();
		}
        finally{
        	try {
        		if(fileIn != null)
        			fileIn.close();
        		if(socketChannel != null)
        			socketChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	if(wl.isHeld())
        		wl.release();
        }
        return returnPubdata;
	}
	
	
	
	/**
	 * Downloads a remote file into Path+saveFileName; Path is joined directly, so it must end with
	 * a separator.
	 */
	public PubData getFile(String saveFileName,String Path,String remoteFileName,String remoteFilePath,String fileSizeText){
		PubData returnPubdata = new PubData();
        returnPubdata.AddHead("HV_YDM#|HV_ERR");
        returnPubdata.AddValue("0000#|0000");
        returnPubdata.ParseValue();
        String FILE = Path+saveFileName;
        File file1 = new File(Path);
        if(!file1.exists()){
        	file1.mkdirs();
        }
        Log.d("KKKK","FILE="+Path+saveFileName);
		File file = new File(FILE);
		// A missing file is created. An existing file whose length equals fileSizeText counts as
		// already downloaded and returns success without connecting; one of any other length is
		// replaced by an empty file.
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}else{
			Log.d("KKKK","file.length()="+file.length());
			Log.d("KKKK","Long.valueOf(fILESIZE)="+Long.valueOf(fileSizeText));
			if(file.length() == Long.valueOf(fileSizeText)){
				returnPubdata.SetValue("HV_YDM", "0000");
				returnPubdata.SetValue("HV_ERR", "");
				return returnPubdata;
			}else{
				file.delete();
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		Log.d("KKKK","11111111111111111111");
		PowerManager pm = (PowerManager)mContext.getSystemService(android.content.Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        
        FileOutputStream fileOut = null;
        SocketChannel socketChannel = null;
        // Parsed before the try block, so a non-numeric size throws NumberFormatException out of
        // the method.
        int filesize = Integer.valueOf(fileSizeText);
        
        try {
			fileOut = new FileOutputStream(file);
			socketChannel = SocketChannel.open();
			String test = "000000";
			// Request code 501007 with the remote path, name and expected size, framed with the
			// same length rule as sendFile.
			String head = "501007#|0022#|"+"#|"+"#|"+"#|";
			String info =  "#|"+remoteFilePath
					+"#|"+remoteFileName
					+"#|"+fileSizeText;
			
			String leng = String.valueOf(head.length() + info.length() + 6); // 长度加上长度本身
			int len_0 = 6 - leng.length(); // 不足6位的，需要补0
			String msg0 =head+ test.substring(0, len_0) + leng + info;
			 ByteBuffer receivebuffer = ByteBuffer.allocate(BLOCK);
			// Rounds up to a BLOCK multiple above the character count, without the doubling used
			// in sendFile.
			ByteBuffer sendbuffer = ByteBuffer.allocate((msg0.length() / BLOCK + 1) * BLOCK);
			Log.d("KKKK", "22222222222222222");
			// 连接服务端
			long timeStart = System.currentTimeMillis();
			wl.acquire();
			socketChannel.socket().connect(new InetSocketAddress(mUipsysIp, Integer.parseInt(mUipsysPort)), ConnectTimeOut);
			sendbuffer.clear();
			Log.d("KKKK","MSG="+msg0);
			sendbuffer.put(msg0.getBytes("GB2312"));
			sendbuffer.flip();
			socketChannel.write(sendbuffer);
			// A 300-second read timeout applies to each read of the download.
			socketChannel.socket().setSoTimeout(300000);
			
			receivebuffer.clear();
			byte[] buff_test =new byte[10];
			int c = socketChannel.socket().getInputStream().read(buff_test, 0, 7);
			if(c < 0)
				throw new IOException("connection closed");
        	String str = new String(buff_test,0,c,"GB2312");
			Log.d("KKKK","str="+str);
        	Pattern p = Pattern.compile("\\#\\|"); 
            String[] arr = p.split(str); 
			if(!arr[0].equals("0000")){
				// 返回出错
				Log.d("KKKK","返回错误");
				returnPubdata.SetValue("HV_YDM", "0002");
				if(arr.length >= 3)
					returnPubdata.SetValue("HV_ERR", arr[2]);
				else
					returnPubdata.SetValue("HV_ERR", "文件传输错误");
			}else{
				byte[] buff = new byte[BLOCK];
				int i_size = 0;
				// i tracks the bytes still expected, and each read asks for min(BLOCK, i), so file
				// data never runs into the trailing status. A size of 2500 gives requests of 1024,
				// 1024, then 452. A size of 0 requests 0 bytes, which returns 0 and ends the loop
				// at once.
				int i = filesize;
				while(true){
					// 接收服务端传来的数据， 每次最多接受1024
					int c1 = 0;
					if(i > BLOCK)
						c1 = socketChannel.socket().getInputStream().read(buff, 0, BLOCK);
					else
						c1 = socketChannel.socket().getInputStream().read(buff, 0, i);
					Log.d("KKKK","c="+c1);
					if(c1 != -1){
						// 读到的不是流末尾
						i_size += c1;// 存放从文件开始到现在读取到的所有字节
						i -= c1;
						fileOut.write(buff, 0, c1);
						if(i_size >= filesize) 
							break;
					}else{// 读到流末尾
						break;
					}
				}
				// A short read is only logged; HV_YDM is still taken from the trailing status.
				if(i_size!=filesize){
					Log.d("KKKK","READ FAIL");
				}
				// Capacity works out to (1024/1024+1)*1024 = 2048 bytes for the final status.
				ByteBuffer receivebuffer1 = ByteBuffer.allocate((buff.length / BLOCK + 1) * BLOCK);
				int c2 = socketChannel.read(receivebuffer1);
				if(c2 < 0)
					throw new IOException("connection closed");
				Log.d("KKKK","c="+c2);
				socketChannel.close();
				String str1 = new String(receivebuffer1.array(),0,c2);
				Log.d("KKKK","str="+str1);
				Pattern p2 = Pattern.compile("\\#\\|"); 
	            arr = p2.split(str1); 
				if(!arr[0].equals("0000")){
					returnPubdata.SetValue("HV_YDM", "0002");
					if(arr.length >= 3)
						returnPubdata.SetValue("HV_ERR", arr[2]);
					else
						returnPubdata.SetValue("HV_ERR", "文件传输错误");
				}else{
					returnPubdata.SetValue("HV_YDM", "0000");
					returnPubdata.SetValue("HV_ERR", "");
				}
				
			}
		} catch (FileNotFoundException e) {
			// A failed download removes the local file so no partial copy is left at that path.
			returnPubdata.SetValue("HV_YDM", "0001");
			returnPubdata.SetValue("HV_ERR", "文件不存在");
			if(file.exists())
				file.delete();
			e.printStackTrace();
		} catch (IOException e) {
			returnPubdata.SetValue("HV_YDM", "0003");
			returnPubdata.SetValue("HV_ERR", "通讯错误");
			if(file.exists())
				file.delete();
			e.printStackTrace();
		}
        finally{
        	try {
        		if(fileOut != null)
        			fileOut.close();
        		if(socketChannel != null)
        			socketChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	if(wl.isHeld())
        		wl.release();
        }
        return returnPubdata;
	}
	
	public void setSocketTimeOut(int setTime){
		SocketTimeOut = setTime;
	}
	
	/**
	 * Sends one request on a new connection and reads the reply. A first read that fills BLOCK is
	 * treated as the start of a longer reply, and its fourth field gives the total length to read.
	 * No data, or any exception, yields a "0003" error reply that ends with its own six-digit
	 * length.
	 */
	public String send0(String data) {

		String getStr = null;
		long timeStart = System.currentTimeMillis();

		PowerManager pm = (PowerManager) mContext.getSystemService(android.content.Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		wl.acquire();

		// Sized as in sendFile: a whole number of BLOCKs above twice the character count, for
		// two-byte GB2312 characters.
		ByteBuffer sendbuffer = ByteBuffer
				.allocate((data.length() * 2 / BLOCK + 1) * BLOCK);
		ByteBuffer receivebuffer = ByteBuffer.allocate(BLOCK);
		int read_have = 0;
		SocketChannel socketChannel = null;
		try {
			socketChannel = SocketChannel.open();
			socketChannel.socket().connect(new InetSocketAddress(mUipsysIp, Integer.parseInt(mUipsysPort)), ConnectTimeOut);

			sendbuffer.clear();
			sendbuffer.put(data.getBytes("GB2312"));
			sendbuffer.flip();
			socketChannel.write(sendbuffer);
			// The timeout is set after sending, so it bounds only the reply reads.
			socketChannel.socket().setSoTimeout(SocketTimeOut*1000);
			receivebuffer.clear();
			// Reading through the socket's input stream lets the SO_TIMEOUT above apply, which
			// SocketChannel.read would not honour.
			int c = socketChannel.socket().getInputStream().read(receivebuffer.array(), 0, receivebuffer.capacity());
			read_have += c;
			// 缓冲区读满时，按报文中的总长度继续读取
			if(c >= BLOCK){
				String str = new String(receivebuffer.array(), 0, c);
				Pattern p = Pattern.compile("\\#\\|"); 
		        String[] arr = p.split(str); 
		        if(arr.length<5){
		        	wl.release();
		        	return ERRFORMAT_RESTRING;
		        }
		        // The fourth field holds the total reply length; a non-numeric value throws and
		        // ends in the generic error reply.
		        int need = Integer.parseInt(arr[3]);
		        if(need < 0){
		        	socketChannel.close();
		        	wl.release();
		        	return ERRFORMAT_RESTRING;
		        }
				// The accumulator starts at two BLOCKs and receives the full first block, so its
				// position is 1024.
				ByteBuffer temp = ByteBuffer.allocate(BLOCK * 2);
				temp.put(receivebuffer.array());
				MyLog.d("KKK","c="+c);
				// If the declared total is exactly one BLOCK, the first read already holds it all.
				// Otherwise the bytes read so far are subtracted, and reading continues until need
				// reaches zero or below: a need of 3000 leaves 1976 after the first block.
				if(need != BLOCK){
					need -= c;
					while(true){
						receivebuffer.clear();
						try {
							// An interrupt restores the thread's flag and throws
							// InterruptedIOException, which the catch below turns into the error
							// reply.
							Thread.sleep(30, 0);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();
							throw new InterruptedIOException();
						}
						c = socketChannel.socket().getInputStream().read(receivebuffer.array(), 0, receivebuffer.capacity());
						MyLog.d("KKK","c----"+c);
						// Grows the accumulator before each put so c more bytes fit. If the peer
						// closes early, read returns -1, the put throws, and the catch produces
						// the error reply.
						temp = growBuffer(temp, c);
						temp.put(receivebuffer.array(), 0, c);
						read_have += c;
						need -= c;
						if(need<=0){
							break;
						}
					}
				}
				// The accumulated buffer replaces receivebuffer, and c becomes the total byte
				// count, so the decode below covers the whole reply.
				temp.flip();
				receivebuffer.clear();
				receivebuffer = temp;
				c = read_have;
			}
			socketChannel.close();

			// Zero or fewer bytes means no reply. The error string gets a six-digit suffix equal
			// to its own length plus those six digits.
			if (c <= 0) {
				getStr = "0003#|#|当前网络连接状态不正常，请重新连接网络#|";
				getStr += String.format("%06d", getStr.length() + 6);
			} else {
				receivebuffer.flip();
				// Decodes from the backing array using c, so the buffer's position and limit play
				// no part.
				getStr = new String(receivebuffer.array(), 0, c, "GB2312");
			}
		} catch (Exception e) {
			MyLog.e("KKK",mUipsysIp+"::::"+mUipsysPort);
			e.printStackTrace();
			getStr = "0003#|#|当前网络连接状态不正常，请重新连接网络#|";
			getStr += String.format("%06d", getStr.length() + 6);
		} finally {
			sendbuffer.clear();
			receivebuffer.clear();
			if (socketChannel != null) {
				try {
					socketChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached after both success and caught failure; only the two format-error returns release
		// the lock earlier.
		wl.release();

		return getStr;
	}

	/**
	 * Returns the same buffer if more bytes fit after its position. Otherwise it copies the
	 * contents into a new buffer, positioned just after the copied data. Sizes are computed in
	 * long so the sum cannot wrap.
	 */
	private ByteBuffer growBuffer(ByteBuffer buf, int more) {
		if (more <= buf.remaining()) {
			return buf;
		}
		long required = (long) buf.position() + more;
		if (required > Integer.MAX_VALUE) {
			throw new java.nio.BufferOverflowException();
		}
		// Doubles capacity unless that falls short of what is needed: capacity 2048, position 2048
		// and 1024 more gives max(4096, 3072) = 4096.
		long cap = Math.max((long) buf.capacity() * 2, required);
		if (cap > Integer.MAX_VALUE) {
			cap = required;
		}
		ByteBuffer grown = ByteBuffer.allocate((int) cap);
		buf.flip();
		grown.put(buf);
		return grown;
	}

	/**
	 * Decodes the buffer's remaining bytes as GB2312 and returns the format-error reply if
	 * decoding fails.
	 */
	private String DecodeString(ByteBuffer bb) {
		CharBuffer.allocate(bb.array().length);
		String debugInfo;
		try {
			Charset cs = Charset.forName("GB2312");
			CharBuffer cb = cs.newDecoder().decode(bb);

			debugInfo = new String(cb.array());
		} catch (Exception ex) {
			ex.printStackTrace();
			debugInfo = ERRFORMAT_RESTRING;
		}
		return debugInfo;
	}

	/**
	 * Builds a request from the shared header followed by the header for this code. The values
	 * are: code, four-digit channel field, system version, yyyyMMddHHmmss time, SFDM, a six-zero
	 * length placeholder, then the body.
	 */
	public String makeSendStr(String sendHead, String sendBody) {
		PubData in = new PubData();
		//将发送请求中的公共部分封装在发送类中
		in.AddHead(mInHead);
		in.AddHead(JkpzbDb.getHead(sendHead, true));
		
		MyLog.d(DEBUG_TAG, "发送HEAD=["+in.GetHead()+"]");
		in.AddValue(sendHead);
		in.AddValue(String.format("%04d", FINAL_QDBS));
		in.AddValue(StaticFuncs.getSystemVersion(mContext));
		in.AddValue(StaticFuncs.getDateTime("yyyyMMddHHmmss"));
		in.AddValue(Constant.mPubProperty.getSystem("SFDM"));
		in.AddValue("000000");
		in.AddValue(sendBody);

		// The length is measured with the placeholder in place; the placeholder has the same
		// six-character width as the final field, so a 250-character string gives "000250".
		String isInStr = in.GetValue();
		if(!in.ParseValue()){
			MyLog.e(getClass().getName(), "Parse request fail.["+sendHead+"]"+"HEAD="+in.GetHead()+"\nsendStr="+sendBody);
		}
		// A failed parse is only logged, and the length is still written before the values are
		// joined back into a string.
		in.SetValue("HV_BWCD", String.format("%06d", isInStr.length()));

		// 得到发送的字符串
		in.ValueToString();
		String tmpStr = in.GetValue();

		return tmpStr;
	}
	
	/**
	 * Parses the reply with mOutHead plus the reply header. If parsing fails, it rebuilds a reply
	 * from the shared header only, as a "0003" error, or "0004" if the server sent that code.
	 */
	public PubData sendData(String out_trade, String in_trade,String sendBody) {
		MyLog.d(DEBUG_TAG, "["+mUipsysIp+":"+mUipsysPort+"]"+
		"请求交易代码=" +out_trade+
				",请求字符串=["+sendBody+"]");
		PubData out = new PubData();
		//拼接收发包
		String tmpStr = makeSendStr(out_trade, sendBody);
		MyLog.d(DEBUG_TAG, "发送BODY=[" + tmpStr + "],长度="+tmpStr.length());
		//发送并返回
		String getStr = send(tmpStr);
		
		if (getStr == null) {
			MyLog.e(getClass().getName(), "send return null.");
			getStr = ERRFORMAT_RESTRING;
		}
		
		//解析HEAD
		out.AddHead(mOutHead);
		out.AddHead(in_trade);

		out.AddValue(getStr);
		
		MyLog.d(DEBUG_TAG, "收到HEAD=" + out.GetHead());
		MyLog.d(DEBUG_TAG, "收到BODY=" + out.GetValue());
		// The fallback message is the third field or "ErrorFormat", followed by its length:
		// "0003#|#|ErrorFormat#|" is 21 characters, so "000027" is appended.
		if (!out.ParseValue()) {
			// 开始解析，可能是ERR串
			String[] strArr = getStr.split("\\#\\|");
			String restStr = "0003#|#|";
			if(strArr.length > 0 && strArr[0].equals("0004")){
				restStr = "0004#|#|";
			}
			restStr += strArr.length > 2 ? strArr[2] : "ErrorFormat";
			restStr += "#|";
			restStr += String.format("%06d", (restStr.length() + 6));
			out = new PubData();
			out.AddHead(mOutHead);
			out.AddValue(restStr);

			out.ParseValue();
		} else if (Constant.mIsDebug) {
			out.ShowData();
		}

		return out;
	}
	
	/**
	 * Returns the reply's fields as a list, or null when "0000#|" appears nowhere in the reply;
	 * the match is anywhere in the text, not only at the start.
	 */
	public ArrayList<String> sendData0(String out_trade, String in_trade,
			String sendBody) {
		MyLog.d(DEBUG_TAG, "[" + mUipsysIp + ":" + mUipsysPort + "]" + "请求交易代码="
				+ out_trade + ",请求字符串=[" + sendBody + "]");
		PubData out = new PubData();
		// 拼接收发包
		String tmpStr = makeSendStr(out_trade, sendBody);
		ArrayList<String> map = null;
		MyLog.d(DEBUG_TAG, "发送BODY=[" + tmpStr + "],长度=" + tmpStr.length());
		// 发送并返回
		String getStr = send(tmpStr);
		MyLog.d(DEBUG_TAG, "getStr=[" + getStr+"]");
		if (getStr == null) {
			MyLog.e(getClass().getName(), "send return null.");
			getStr = ERRFORMAT_RESTRING;
			
		} else if (getStr.indexOf("0000#|") != -1){
			map = new ArrayList<String>();
			// With a "#*" marker, the text after it loses its last two characters and its first
			// field, and the rest is split on "#|". For example, "h#|a#|b" followed by two more
			// characters gives [a, b].
			int i = getStr.indexOf("#*");
			if(i != -1){
				Log.d("KKKK","循环开始");
				getStr = getStr.substring(i+2, getStr.length()-2);
				int j = getStr.indexOf("#|");
				getStr = getStr.substring(j+2, getStr.length());
				while(true){
					i = getStr.indexOf("#|");
					if(i == -1){
						map.add(getStr);
						break;
					}
					String num = getStr.substring(0, i);
					map.add(num);
					getStr = getStr.substring(i+2, getStr.length());
				}
				Log.d("KKKK","循环结束"+map.size());
				return map;
				
			}else{
				// Without the marker, every field from the fifth onward is returned, skipping the
				// four leading reply fields.
				String Arr[] = getStr.split("\\#\\|");
				for(int j=4;j<Arr.length ;j++){
					map.add(Arr[j]);
				}
			}
			
		}
		
		
		
		return map;
	}

	/**
	 * Looks up the reply header with false, as the constructor does for mOutHead.
	 */
	public PubData sendData(String sendHead, String sendBody) {
		return sendData(sendHead, JkpzbDb.getHead(sendHead, false), sendBody);
	}
	
	public ArrayList<String> sendData0(String sendHead,String sendBody){
		return sendData0(sendHead, JkpzbDb.getHead(sendHead, false), sendBody);
	}
	
	/**
	 * Affects only the socket opened by connectUipsys. Setting it to null makes repeat calls do
	 * nothing.
	 */
	public void closeClient(){
		if(mSocket != null){
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSocket = null;
		}
	}

	public void setTaskNo(int taskno) {
		mTaskNo = taskno;
	}

	/**
	 * The first caller's Context is kept, and later arguments are ignored. On every call with a
	 * task number set, a successful task result with a non-null result reloads the validation
	 * value from N_FHM.
	 */
	public static UipsysClient getClient(Context context) {
		if (mUipsysClient == null) {
			mUipsysClient = new UipsysClient(context);
		}
		
		if(mTaskNo != -1){
			TaskPool.TaskResult tr = TaskPool.getResult(mTaskNo);
			if(tr != null){
				if(tr.status == TaskPool.TaskResult.SUCCESS){
					if(tr.result != null){
						mUipsysClient.setValidString(tr.result.GetValue("N_FHM"));
					}
				}
			}
		}
		
		return mUipsysClient;
	}

	/**
	 * The next getClient builds a fresh instance, re-reading the address and headers, so earlier
	 * setAddress and setValidString changes are lost.
	 */
	public static void deleteClient() {
		if (mUipsysClient != null)
		{
			mUipsysClient.closeClient();
			mUipsysClient = null;
		}
	}
}
