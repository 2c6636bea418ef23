/*
 * Runs network probes through a native library. A request either fetches turn and proxy addresses
 * from an HTTP endpoint on a background thread or takes them from the caller, then registers one
 * native task per address, type and round. Native code calls onDetectResult with a task id, which
 * looks the task up in the tasks map, builds a result and posts it to the caller's handler on the
 * main thread. pendingUuids tracks server-backed requests that have not yet started tasks, so a
 * cancel or a failure is reported at most once. initialize supplies the Context that each task
 * reads for its network type and operator code.
 */
package com.netease.nrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.CalledByNative;
import com.netease.nrtc.base.http.HttpUtil2;
import com.netease.nrtc.base.NativeLibLoader;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;
import com.netease.nrtc.monitor.NetStats2;
import com.netease.nrtc.utility.network.NetworkUtils;
import com.netease.nrtc.utility.AppUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络检测管理类
 * 单例模式，使用getInstance获取实例
 */
@CalledByNative
public class NetDetector {
    private static NetDetector instance = null;

    //私有构造函数
    private NetDetector() {
        // The library must be loaded before the native create call on the next line.
        NativeLibLoader.load("nrtc_sdk");
        nativeHandle = create();
        tasks = new SparseArray<>();
        initialized = false;
    }

    /**
     * 获取实例
     *
     * @return NetDetector
     */
    public static NetDetector getInstance() {
        if (instance == null) {
            synchronized (NetDetector.class) {
                if (instance == null) {
                    instance = new NetDetector();
                }
            }
        }
        return instance;
    }

    /**
     * 设置Detect url
     *
     * @param url 以http开头的检测地址，否则忽略
     */
    public void setDetectUrl(String url) {
        // Null, empty or non-http values are ignored, and the previous URL stays in effect.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
            this.detectUrl = url;
        }
    }

    /**
     * 初始化native检测模块并保存Context，只生效一次
     *
     * @param context    Context
     * @param appKey     appKey
     * @param appVersion app版本
     */
    public synchronized void initialize(Context context, String appKey, String appVersion) {
        // Runs once per instance; later calls change neither native state nor the stored context,
        // even when given a different Context.
        if (!initialized) {
            if (nativeHandle != 0) {
                long options = 0x00000006;

                if ((AppUtil.isDebuggable(context) && AppUtil.isNetEaseApp(context))){
                    options = 0x00000007;
                }

                init(nativeHandle, appKey, appVersion, options);
            }
            // If the native handle was never created, native init is skipped, but the instance
            // still counts as initialized and keeps the context.
            this.context = context;
            initialized = true;
        }
    }

    /**
     * 向server拉取地址进行检测
     *
     * @param appkey   appkey
     * @param taskType 检测内容类型
     * @param count    传给native检测的包大小参数
     * @param handler  检测结果回调
     * @return 本次检测请求的uuid
     */
    public synchronized String startDetect(String appkey, final int taskType, final int count, final IRtcNetDetectHandler handler) {
        NetStats2.record(NetStats2.NET_DETECT);
        final String uuid = UUID.randomUUID().toString();
        // The uuid is registered before the thread starts, so a cancelDetect issued right after
        // this returns can still stop the request.
        pendingUuids.add(uuid);
        new Thread(() -> {
            // Failure codes sent to the handler: -1 for no response, the HTTP status when it is
            // not 200, -2 for an empty body, -3 for malformed JSON, -4 for no turn address, and
            // otherwise the server's own code when it is not 200 (0 if the key is missing).
            HttpUtil2.Response response = HttpUtil2.get(detectUrl + "?appkey=" + appkey);
            if (response == null) {
                notifyPending(handler, uuid, -1);
            } else {
                if (response.code != 200) {
                    notifyPending(handler, uuid, response.code);
                } else {
                    String content = response.content;
                    if (StringUtils.isEmpty(content)) {
                        notifyPending(handler, uuid, -2);
                    } else {
                        int code;
                        try {
                            JSONObject json = new JSONObject(content);
                            code = json.optInt("code");
                            if (code == 200) {
                                JSONArray turnaddrs = json.optJSONArray("turnaddrs");
                                Set<String> turnAddrs = new HashSet<>();
                                if (null != turnaddrs && turnaddrs.length() > 0) {
                                    String addr = turnaddrs.getString(0); // 只取一个转发地址
                                    turnAddrs.add(addr);
                                }
                                JSONArray proxyaddrs = json.optJSONArray("proxyaddrs");
                                Set<String> proxyAddrs = new HashSet<>();
                                if (null != proxyaddrs && proxyaddrs.length() > 0) {
                                    String addr = proxyaddrs.getString(0); // 只取一个代理地址
                                    proxyAddrs.add(addr);
                                }

                                final Set<Integer> detectTypes = new HashSet<Integer>();
                                detectTypes.add(taskType);

                                // A body with code 200 and an empty turnaddrs array leaves
                                // turnAddrs empty, so code becomes -4 and the handler is told
                                // through notifyPending.
                                if (turnAddrs.isEmpty()) {
                                    code = -4;
                                } else {
                                    // Removing the uuid under the detector lock settles the race
                                    // with cancelDetect: if the request was already cancelled, no
                                    // task starts, and once the uuid is removed a later
                                    // notifyPending finds nothing to report.
                                    synchronized (NetDetector.this) {
                                        if (pendingUuids.remove(uuid)) {
                                            // The caller's count becomes the packet size here, one
                                            // round is run and the native count argument is 0.
                                            runDetectTasks(turnAddrs, proxyAddrs, detectTypes, count, 1, handler, uuid, 0);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            code = -3;
                        }

                        // On success nothing is reported here; results arrive per task through
                        // onDetectResult.
                        if (code != 200) {
                            notifyPending(handler, uuid, code);
                        }
                    }
                }
            }
        }).start();

        return uuid;
    }

    /**
     * 按指定的地址进行检测
     *
     * @param turnAddrs  需检测的转发地址列表
     * @param proxyAddrs 需检测的代理地址列表，为空时只检测转发地址
     * @param detectTypes     检测内容类型
     * @param size       包大小
     * @param count      每种检测类型的检测轮次
     * @param handler    检测结果回调
     */
    public synchronized void detectAddresses(final Set<String> turnAddrs, final Set<String> proxyAddrs, final Set<Integer> detectTypes, int size, int count, final IRtcNetDetectHandler handler) {
        // Tasks started here carry no uuid, so cancelDetect cannot reach them; count is the number
        // of rounds and the native count argument is 0.
        runDetectTasks(turnAddrs, proxyAddrs, detectTypes, size, count, handler, null, 0);
    }

    /**
     * 按指定的地址列表和类型，发起检测
     *
     * @param turnAddrs 转发地址列表
     * @param detectTypes    检测类型
     * @param packageSize    包大小
     * @param count     传给native检测的count参数
     * @param handler   检测结果回调
     */
    public synchronized void detectWithType(final Set<String> turnAddrs, final int detectTypes, final int packageSize, final int count, final IRtcNetDetectHandler handler) {
        // Every task gets an empty proxy address and one round, and count goes straight to native.
        runDetectTasks(turnAddrs, new HashSet<>(), new HashSet<Integer>() {
            {
                add(detectTypes);
            }
        }, packageSize, 1, handler, null, count);
    }

    /**
     * 发起检测
     * Holds the detector's lock, so a native result that comes back before its task is recorded
     * waits in onDetectResult until it is.
     *
     * @param turnAddrs 转发地址列表
     * @param proxyAddrs     代理地址列表
     * @param detectTypes    检测类型列表
     * @param packageSize    包大小
     * @param roundCount     每种检测类型的检测轮次
     * @param handler   检测结果回调
     * @param uuid      检测请求的uuid，可为null
     * @param count     传给native检测的count参数
     */
    private synchronized void runDetectTasks(final Set<String> turnAddrs, final Set<String> proxyAddrs, final Set<Integer> detectTypes, final int packageSize, final int roundCount, final IRtcNetDetectHandler handler, String uuid, int count) {
        NetStats2.record(NetStats2.NET_DETECT);
        // One native task is made per turn address, type and round, multiplied by each proxy
        // address if there are any: 2 turn addresses, 1 type, 3 rounds and 2 proxies give 12
        // detect calls.
        for (String turnAddr : turnAddrs) {
            for (Integer type : detectTypes) {
                int i = roundCount;
                while (i-- > 0) {
                    if (proxyAddrs.isEmpty()) {
                        DetectTask task = new DetectTask();
                        task.turnAddr = turnAddr;
                        task.proxyAddr = "";
                        task.type = type;
                        task.id = taskIdCounter.incrementAndGet();
                        // Network type and operator code are sampled as each task is created, from
                        // the Context stored by initialize.
                        task.netType = NetworkUtils.getNetworkTypeName(NetworkUtils.getNetworkType(context));
                        task.mccmnc = NetworkUtils.getMccMnc(context);
                        task.handler = handler;
                        task.uuid = uuid;
                        int ret = detect(nativeHandle, task.id, task.type, packageSize, task.turnAddr, task.proxyAddr, count);
                        // Only tasks that native accepts with 0 are recorded; a rejected task is
                        // never reported to the handler.
                        if (ret == 0) {
                            synchronized (tasks) {
                                tasks.put(task.id, task);
                            }
                            Trace.verbose("NetDetector", "add detect task:" + task.toString());
                        }
                    } else {
                        for (String proxyAddr : proxyAddrs) {
                            DetectTask task = new DetectTask();
                            task.turnAddr = turnAddr;
                            task.proxyAddr = proxyAddr;
                            task.type = type;
                            task.id = taskIdCounter.incrementAndGet();
                            task.netType = NetworkUtils.getNetworkTypeName(NetworkUtils.getNetworkType(context));
                            task.mccmnc = NetworkUtils.getMccMnc(context);
                            task.handler = handler;
                            task.uuid = uuid;
                            int ret = detect(nativeHandle, task.id, task.type, packageSize, task.turnAddr, task.proxyAddr, count);
                            // Same recording rule as in the no-proxy branch.
                            if (ret == 0) {
                                synchronized (tasks) {
                                    tasks.put(task.id, task);
                                }
                                Trace.verbose("NetDetector", "add detect task:" + task.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This clears the handler of the first tracked task with this uuid and stops there. The task
     * stays in the map until native reports it, and then its result is dropped. A request still
     * waiting for the server is dropped before it starts any task or reports any code.
     */
    public synchronized void cancelDetect(String uuid) {
        // A null or empty uuid does nothing.
        if (!StringUtils.isEmpty(uuid)) {
            pendingUuids.remove(uuid);
            synchronized (tasks) {
                for (int i = 0; i < tasks.size(); i++) {
                    DetectTask task = tasks.valueAt(i);
                    if (uuid.equals(task.uuid)) {
                        task.handler = null;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Static, so task ids keep rising across calls; ids are stored as int keys, and onDetectResult
     * casts the native long back to int.
     */
    private static final AtomicInteger taskIdCounter = new AtomicInteger(0);

    /**
     * Zero means there is no native instance; releaseNative resets it to zero after dispose.
     */
    private long nativeHandle;

    /**
     * Keyed by task id and guarded by its own lock in addition to the detector lock.
     */
    private final SparseArray<DetectTask> tasks;

    /**
     * Holds the uuids of server-backed requests that have neither started tasks nor reported a
     * failure; guarded by the detector lock.
     */
    private final Set<String> pendingUuids = new HashSet<>();

    private boolean initialized;

    private String detectUrl = "https://netdetect.example/api/detect.action";

    private Context context;

    private native void init(long handle, String appkey, String version, long options);

    private native int detect(long handle, long taskId, int type, int packageSize, String detectAddress, String proxyAddress, int count);
    private native long create();
    private native void dispose(long handle);

    private void releaseNative() {
        // Resetting the handle makes a second release a no-op, so dispose runs at most once.
        if (nativeHandle != 0) {
            dispose(nativeHandle);
            nativeHandle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        releaseNative();
    }

    /**
     * Every callback goes through this main-looper handler, whichever thread produced the result.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private void notifyResult(final IRtcNetDetectHandler handler, final String uuid, final int code, final RtcNetDetectResult result) {
        if (handler != null) {
            mainHandler.post(() -> {
                RtcNetDetectResult detectResult = result;
                // Failures carry no measurements, so the handler still gets a result object
                // holding only the uuid.
                if (detectResult == null) {
                    detectResult = new RtcNetDetectResult();
                    detectResult.uuid = uuid;
                }
                handler.onDetectResult(code, detectResult);
            });
        }
    }

    /**
     * Reports only if the uuid was still pending, so a cancelled request, or one that has already
     * started tasks, gets no failure code.
     */
    private synchronized void notifyPending(IRtcNetDetectHandler handler, String uuid, int code) {
        if (pendingUuids.remove(uuid)) {
            notifyResult(handler, uuid, code, null);
        }
    }

    @CalledByNative
    synchronized void onDetectResult(long taskId, int code, int loss, int rttMax, int rttMin, int rttAvg, int rttMdev, String detailInfo) {
        DetectTask task;
        synchronized (tasks) {
            // An unknown id, or a task whose handler was cleared by cancelDetect, is only logged.
            task = tasks.get((int) taskId);
        }
        if (task != null && task.handler != null) {
            RtcNetDetectResult result = new RtcNetDetectResult();
            result.ip = task.turnAddr;
            result.proxyIp = task.proxyAddr;
            result.taskType = task.type;
            result.netType = task.netType;
            result.mccmnc = task.mccmnc;
            result.timestamp = System.currentTimeMillis();
            result.osType = "AOS";
            result.loss = loss;
            result.rttMax = rttMax;
            result.rttMin = rttMin;
            result.rttAvg = rttAvg;
            result.rttMdev = rttMdev;
            result.detailInfo = detailInfo;
            result.uuid = task.uuid;
            notifyResult(task.handler, task.uuid, code, result);
            Trace.info("NetDetector", "net detect task:" + taskId + " , code:" + code);
        } else {
            Trace.info("NetDetector", "not find task " + taskId + " info or task callback is null!");
        }
        // The task is removed in every case, so each task reports at most once, and a cancelled
        // task leaves the map here.
        synchronized (tasks) {
            tasks.remove((int) taskId);
        }
    }

    /**
     * Per-task record kept in tasks from a successful native detect call until its result arrives;
     * cancelDetect may null its handler.
     */
    private class DetectTask {
        public String uuid;

        public int id;

        public String turnAddr;

        public String proxyAddr;

        public int type;

        public IRtcNetDetectHandler handler;

        public String netType;

        public String mccmnc;

        @Override
        public String toString() {
            return "Task{" +
                    "id=" + id +
                    ", turn='" + turnAddr + '\'' +
                    ", proxy='" + proxyAddr + '\'' +
                    ", type=" + type +
                    ", netType='" + netType + '\'' +
                    ", mccmnc='" + mccmnc + '\'' +
                    '}';
        }
    }
}
