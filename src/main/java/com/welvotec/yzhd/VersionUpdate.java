/*
 * Checks a server for a newer client version, downloads the update archive over a socket, unzips
 * it into the app's system directory, and can then open the package installer on a fixed APK name
 * in that directory. checkUpdate or setUpdateInfo fills mNewVersion and mHasNewVersion, and must
 * run before downloadPackage, because the download thread sends mNewVersion to ask the server for
 * the archive name and size. The download writes shared fields such as mProgress and
 * mUpdateSuccess and posts message codes to mUpdateHandler. The handler reads those fields when it
 * handles each message and forwards them to the UpdateCallback on the thread that created this
 * object.
 */
package com.welvotec.yzhd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.utils.ZipUtils;
import com.welvotec.yzhd.utils.FileHelper;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.utils.UipsysClient;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.regex.Pattern;

public class VersionUpdate {
    /**
     * Message codes for mUpdateHandler's switch. Only their distinct values matter, not their
     * order.
     */
    private static final int UPDATE_DOWNLOAD_COMPLETED = 4;
    private static final int UPDATE_DOWNLOAD_ERROR = 3;
    private static final int UPDATE_DOWNLOADING = 2;
    private static final int UPDATE_CHECKCOMPLETED = 1;
    private static final int UPDATE_DOWNLOAD_CANCELED = 5;

    private Context mContext = null;
    private UipsysClient mUipsysClient = null;

    private String mCurVersion;
    private String mNewVersion;
    private String mNewVersionGxsm;
    /**
     * Set to true only when a server version compares strictly greater than mCurVersion. Nothing
     * here resets it to false, so it stays true once set.
     */
    private boolean mHasNewVersion = false;
    private boolean mCancelUpdate = false;
    private boolean mUpdateSuccess = false;
    /**
     * Percentage written by the download thread. The handler reads it when the message is handled,
     * so a callback may see a value newer than the one current when the message was posted.
     */
    private int mProgress = 0;

    private UpdateCallback mUpdateCallback = null;

    private final int BLOCK = 1024;

    
    /**
     * mUpdateHandler is a field initializer, so it is created before this body runs. That means
     * this constructor must be called on a thread that has a Looper.
     */
    public VersionUpdate(Context pContext, UpdateCallback callback) {
        this.mContext = pContext;
        this.mUpdateCallback = callback;
        mUipsysClient = UipsysClient.getClient(mContext);
        // 获取当前的客户端版本号
        mCurVersion = StaticFuncs.getSystemVersion(mContext);
    }

    /**
     * 安装新的版本
     */
    public void updatePacket() {
        // Opens the installer on YzHandDev.apk in the same directory that downloaded archives are
        // unzipped into. Nothing checks that the file exists first.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File newVerFile = new File(FileHelper.getSystemPath(mContext), "YzHandDev.apk");
        
        Log.d("KKK", "newVersionFile=" + newVerFile.getAbsolutePath());
        intent.setDataAndType(Uri.fromFile(newVerFile),"application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    public boolean getUpdateStatus() {
        return mUpdateSuccess;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    /**
     * A blocking network call, so it runs on the caller's thread. The request carries the ORGID
     * property and the current version, joined by "#|". A new version is recorded only when HV_YDM
     * is "0000" and V_BBH is non-empty.
     */
    public boolean checkUpdate() {
        // 查询是否有新版本：机构号#|当前版本号
        PubData rest = mUipsysClient.sendData("610140", Constant.mPubProperty.getSystem("ORGID")+"#|"+mCurVersion);

            if (rest != null) {
                if (rest.GetValue("HV_YDM").equals("0000")) {
                    mNewVersion = rest.GetValue("V_BBH");
                    mNewVersionGxsm = rest.GetValue("V_GXNRSM");

                    if (mNewVersion != null && mNewVersion.length() > 0) {
                        // Compares numerically per dotted part. For example, a server "1.10"
                        // against a current "1.9" gives 10 > 9, so it returns 1 and an update is
                        // flagged.
                        if (compareVersion(mNewVersion, mCurVersion) > 0){
                            mHasNewVersion = true;
                        }
                    }
                }
            }

        // Posted on every path, including a null reply, so the callback always hears back. It then
        // reports mHasNewVersion as false unless an earlier check set it.
        mUpdateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
        return mHasNewVersion;
    }
    
    /**
     * Same comparison as checkUpdate, but it uses version and update text supplied by the caller
     * instead of a server query. It returns true whatever the comparison gives.
     */
    public boolean setUpdateInfo(String V_BBH, String V_GXNR){
        mNewVersion = V_BBH;
        mNewVersionGxsm = V_GXNR;

        if (mNewVersion != null && mNewVersion.length() > 0) {
            if (compareVersion(mNewVersion, mCurVersion) > 0){
                mHasNewVersion = true;
            }
        }

    mUpdateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
    return true;
}
    /**
     * 接收远程升级包 升级包名字,升级包大小,版本号
     */
    private boolean recvFileNew(String fileName, long fileSize,
            String serverVer) {
        // Downloads over its own SocketChannel instead of the shared client socket. It sends a
        // framed request, checks a short status reply, reads exactly fileSize bytes, checks a
        // trailing status, and then unzips the archive. A name that escapes the system directory
        // returns false before anything is sent.
        File file;
        try {
            file = resolveInSystemPath(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (file.exists()){
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock, acquired just before connecting so the device stays awake
        // through the transfer. The finally block releases it only if it is held.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "My Tag");

        FileOutputStream outFile = null;// 输出文件流
        SocketChannel sc = null;
        try {
            outFile = new FileOutputStream(file);
            sc = SocketChannel.open();
            
            String test = "000000";
            
            // 报文头 + 6位补零长度 + 报文体
            String str = "501011#|0022#|#|#|#|";
            // The frame is header, then a six-digit zero-padded total length, then body. The
            // header is 20 characters. For serverVer "1.2" and fileSize 12345, the body
            // "#|1.2#|12345" is 12, so the total is 20 + 12 + 6 = 38, sent as "000038".
            String body = "#|" + serverVer + "#|" + fileSize ;
            String lengthText = String.valueOf(str.length()+body.length()+6);
            // The substring pads only lengths of up to six digits. A longer lengthText would make
            // 6 - length negative, and substring would throw.
            str = str + test.substring(0, 6-lengthText.length()) + lengthText + body;
            
            ByteBuffer receivebuffer = ByteBuffer.allocate(1024);
            
            // Rounded up to whole 1024-byte blocks strictly above the string length. For example,
            // 38 characters gives (0 + 1) * 1024.
            ByteBuffer sendbuffer = ByteBuffer.allocate((str.length()/1024+1)*1024);
            SocketAddress remote = null;
            Log.d("KKKK", "22222222222222222");
            wl.acquire();
            
            remote = new InetSocketAddress(Constant.mPubProperty.getSolid("SERVIER_ADDRIP"), Integer.parseInt(Constant.mPubProperty.getSolid("SERVIER_PORT")));
            
            sc.socket().connect(remote);
            sendbuffer.clear();
            Log.d("KKKK", "MSG=" + str);
            sendbuffer.put(str.getBytes("GB2312"));
            sendbuffer.flip();
            sc.write(sendbuffer);
            // Ten-minute read timeout, applied to every blocking read that follows.
            sc.socket().setSoTimeout(600000);
            receivebuffer.clear();
            
            
            byte[] buff_test = new byte[10];
            // A single read of at most 7 bytes holds the status reply. A negative count means the
            // peer closed the connection and is turned into an IOException.
            int c = sc.socket().getInputStream().read(buff_test, 0, 7);
            if (c < 0) {
                throw new IOException("Unexpected end of stream");
            }
            String reply = new String(buff_test, 0, c, "GB2312");
            Log.d("KKKK", "str=" + reply);
            
            Pattern p = Pattern.compile("\\#\\|"); 
            String[] fields = p.split(reply);
            // Only a first field of "0000" continues. Any other status returns false through the
            // finally block.
            if (fields[0].equals("0000")) {
            
            } else {
                Log.d("KKKK", "返回错误");
                return false;
            }
            
            byte[] buff = new byte[1024];
            int c1 = 0;
            int c_sum = 0;
            // i counts the bytes still expected, so each read asks for at most min(1024, i). For a
            // 2500-byte file, full reads take 1024, 1024 and then 452, so no bytes past the file
            // are consumed.
            int i = (int) fileSize;
            do {
                if (i>1024) {
                    
                    c1 = sc.socket().getInputStream().read(buff, 0, 1024);
                } else {
                    c1 = sc.socket().getInputStream().read(buff, 0, i);
                }
                Log.d("KKKK", "c=" + c1);
                if (c1 < 0) {
                    throw new IOException("Unexpected end of stream");
                }
                outFile.write(buff, 0, c1);
                c_sum = c_sum + c1;
                i = i - c1;
                // Float division, then truncation. After 1024 of 2500 bytes this gives 40.96 ->
                // 40.
                mProgress = (int)((float)c_sum/fileSize*100);
                mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(UPDATE_DOWNLOADING));
                if (c_sum>=fileSize) {
                    break;
                }
            } while (true);
            if (c_sum != fileSize) {
                Log.d("KKKK", "READ FAIL");
            }
            // The trailing status reply is read through the channel into a 2048-byte buffer,
            // ((1024 / 1024) + 1) * 1024. It must also start with "0000" before the archive is
            // unzipped.
            ByteBuffer receivebuffer1 = ByteBuffer.allocate((buff.length/1024+1)*1024);
            c = sc.read(receivebuffer1);
            
            Log.d("KKKK", "c=" + c);
            
            
            sc.close();
            
            String str1 = new String(receivebuffer1.array(), 0, c);
            
            Log.d("KKKK", "str=" + str1);
            String[] as1 = p.split(str1);
            if (as1[0].equals("0000")) {
                
            } else {
                return false;
            }
            
            // Unzips next to the archive. Success is flagged and posted before the archive itself
            // is deleted.
            ZipUtils
            .upZipFile(file, FileHelper.getSystemPath(mContext));
            mUpdateSuccess = true;
            mUpdateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
            file.delete();

        } catch (FileNotFoundException e) {
            // On any I/O failure the partial archive is removed so a later attempt starts from an
            // empty file.
            if (file.exists()){
                file.delete();
            }
            return false;
        } catch (IOException e) {
            if (file.exists()){
                file.delete();
            }
            return false;
        } finally {
            // Runs on every exit, including the early false returns, so the wake lock, file and
            // channel are released either way.
            if (wl.isHeld()) {
                wl.release();
            }
            try {
                if (outFile != null){
                    outFile.close();
                }
                if (sc != null){
                    sc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 表示通信交易成功
        return true;
    }


    /**
     * 接收远程升级包
     */
    private boolean recvFile(String fileName, long fileSize, String serverVer) {
        PrintWriter outSocket = null;
        // Reuses the shared client's socket and connects only when it has none. If the connection
        // fails, it returns false before any file is created.
        Socket socket = mUipsysClient.getSocket();
        if (socket == null) {
            if (!mUipsysClient.connectUipsys())
                return false;
            socket = mUipsysClient.getSocket();
        }
        InputStream inSocket = null;
        FileOutputStream outFile = null;// 输出文件流

        // The request is built and written before the file name is checked. A rejected name
        // therefore fails only after the server has been asked to send.
        String str = mUipsysClient.makeSendStr("501002", serverVer);
        MyLog.d("KKKK", "sendstr=" + str);
        Log.d("KKKK", "fileSize = " + fileSize);
        try {
            outSocket = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(socket.getOutputStream(), "GB2312")), true);
            outSocket.write(str.toCharArray());
            outSocket.flush();
            inSocket = socket.getInputStream();
            File outPath = resolveInSystemPath(fileName);
            outFile = new FileOutputStream(outPath);
            byte[] buf = new byte[1024];

            int count = 0;
            
            while (inSocket != null) {
                int bytesRead = inSocket.read(buf);
                // End of stream or a zero-byte read before completion returns false. The finally
                // block still closes everything.
                if (bytesRead <= 0) {
                    return false;
                }
                // 拷贝到文件
                count += bytesRead;
                Log.d("KKKK", "count = " + count);

                // Progress is computed before the block is written, from the running total against
                // the size the server reported.
                mProgress = (int)((float)count/fileSize*100);
                mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(UPDATE_DOWNLOADING));
                outFile.write(buf, 0, bytesRead);
                // 接收完成后解压
                if (count == fileSize) {
                    File f = outPath;
                    // Completion requires the running count to equal fileSize exactly. The archive
                    // is then unzipped into the system directory and deleted.
                    ZipUtils.upZipFile(f, FileHelper.getSystemPath(mContext));
                    mUpdateSuccess = true;
                    mUpdateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
                    f.delete();
                    break;
                }

                // 检查取消更新
                if (mCancelUpdate) {
                    break;
                }
            }
            // A cancelled download posts CANCELED and still returns true. downloadPackage
            // therefore posts no error for it.
            if (mCancelUpdate) {
                mUpdateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
            }
        } catch (Exception e) {
            // Any exception, including a name rejected by resolveInSystemPath, ends as false. That
            // makes downloadPackage post the failure text.
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The shared client connection is closed in every outcome, along with the file and
                // both streams.
                if (outSocket != null){
                    outSocket.close();
                }
                if (outFile != null){
                    outFile.close();
                }
                if (inSocket != null){
                    inSocket.close();
                }
                if (mUipsysClient != null){
                    mUipsysClient.closeClient();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 表示通信交易成功
        return true;
    }
    
    /**
     * 在系统目录下定位升级包文件，文件名不得指向系统目录之外
     */
    private File resolveInSystemPath(String fileName) throws IOException {
        // The directory and name are joined by plain string concatenation, so any separator must
        // already be in one of the two parts.
        String basePath = FileHelper.getSystemPath(mContext);
        File file = new File(basePath + fileName);
        String base = new File(basePath).getCanonicalPath();
        String target = file.getCanonicalPath();
        // Canonical paths resolve ".." and links before the prefix test. For example, with base
        // "/a/sys" and name "../x.zip", the target "/a/x.zip" does not start with "/a/sys/" and is
        // rejected. A name that resolves to the directory itself also fails, because the prefix
        // includes the trailing separator.
        if (!target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
            throw new IOException("File name outside system path: " + fileName);
        }
        return file;
    }

    /**
     * Returns negative, zero or positive. Callers only test the sign, since the fallback may
     * return any magnitude.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Missing parts count as "0", so "2.0" and "2" compare equal.
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int d;
            try {
                long x = Long.parseLong(sa);
                long y = Long.parseLong(sb);
                d = x < y ? -1 : (x > y ? 1 : 0);
            } catch (NumberFormatException e) {
                // If either part is not a long, the two parts are compared as strings. For
                // example, "2a" against "2b" is negative.
                d = sa.compareTo(sb);
            }
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * 远程通信线程
     */
    public void downloadPackage() {
        // Runs the size query and the download off the calling thread. Results reach the callback
        // only through mUpdateHandler.
        new Thread() {
            public void run() {
                String fileName = "";
                long fileSize = 0;
                
                UipsysClient mUipsysClient = UipsysClient
                        .getClient(mContext);
                PubData rest = mUipsysClient
                        .sendData("501001", mNewVersion);
                // When the query fails, fileName and fileSize keep their initial values and
                // recvFile is still called with them.
                if (rest != null) {
                    if (rest.GetValue("HV_YDM").equals("0000")) {
                        fileName = rest.GetValue("V_NAME");
                        fileSize = Integer.parseInt(rest.GetValue("N_SIZE"));
                    }
                }
                
                // Only a false result posts an error. The failure text from the app's resources
                // travels in msg.obj.
                if (!recvFile(fileName, fileSize, mNewVersion))
                    mUpdateHandler.sendMessage(mUpdateHandler
                            .obtainMessage(UPDATE_DOWNLOAD_ERROR, mContext
                                    .getText(R.string.update_down_fail)));
            }
        }.start();
    }


    /**
     * Every method is invoked from mUpdateHandler, on the thread that constructed the
     * VersionUpdate.
     */
    public interface UpdateCallback {
        public void checkUpdateCompleted(Boolean hasNewVersion,
                String updateInfo);

        public void downloadProgressChanged(int progress);

        public void downloadCompleted(Boolean sucess, CharSequence errorMsg);

        public void downloadCanceled();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread running the field initializer, so
     * each callback below runs there.
     */
    Handler mUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_CHECKCOMPLETED: {
                Log.d("KKKK","111 = " +  mNewVersion + "#|" + mNewVersionGxsm);
                // The version and its update text are passed as one string joined by "#|", so a
                // receiver has to split it.
                mUpdateCallback.checkUpdateCompleted(mHasNewVersion,
                        mNewVersion + "#|" + mNewVersionGxsm);
                break;
            }
            case UPDATE_DOWNLOADING: {
                mUpdateCallback.downloadProgressChanged(mProgress);
                break;
            }
            case UPDATE_DOWNLOAD_ERROR: {
                // Relies on msg.obj being set. Only the UPDATE_DOWNLOAD_ERROR message from
                // downloadPackage carries it.
                mUpdateCallback.downloadCompleted(false, msg.obj.toString());
                break;
            }
            case UPDATE_DOWNLOAD_COMPLETED: {
                mUpdateCallback.downloadCompleted(true, "");
                break;
            }
            case UPDATE_DOWNLOAD_CANCELED: {
                mUpdateCallback.downloadCanceled();
                break;
            }
            }
        }
    };
}
