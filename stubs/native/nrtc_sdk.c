/*
 * Stand-in for the media engine's native library (libnrtc_sdk), which can't be had here.
 *
 * It is a stand-in for a device and a renderer: no audio or video is captured, coded, sent or
 * played. It exports every native method the engine's Java classes declare, hands out non-zero
 * handles, answers 0 to status calls, returns fresh holders (obtain()) from the stats getters, and
 * calls back what the Java side waits for, from a thread of its own as the real library would:
 * after nativeLogin, onLogin (code 200) then onConnected; after nativeLogout, onLogoutFinished;
 * after detect, onDetectResult for the task. A recorder's flush writes the recording's empty file
 * in the recorder's directory and, once it is written, calls its completion at once (a file that
 * can't be written reports nothing, as the callbacks have no error for it). Engines of this
 * process that log into the same channel see each other: each gets onPeopleJoined for the others,
 * and onPeopleLeft when one logs out.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum callback_kind { CB_LOGIN, CB_LOGOUT, CB_DETECT };

/* What a handle points at: the Java object that receives the callbacks (may be NULL), and a recorder's directory. */
struct handle {
    jobject owner;
    char *path;
};

struct callback {
    JavaVM *vm;
    jobject target;
    enum callback_kind kind;
    struct handle *handle;
    jlong task_id;
    jlong channel_id;
    jlong client_id;
    jint voip_mode;
    jint net_type;
    jint os_type;
};

static jclass load_class(JNIEnv *env, jobject obj, const char *name);

/* The engines logged into a channel, by handle. */
#define MAX_MEMBERS 64
struct member {
    struct handle *handle;
    jlong channel_id;
    jlong client_id;
};
static struct member members[MAX_MEMBERS];
static int member_count;
static pthread_mutex_t members_lock = PTHREAD_MUTEX_INITIALIZER;

/* Removes h from the members; returns 1 and its entry if it was there. */
static int remove_member(struct handle *h, struct member *out) {
    int found = 0;
    pthread_mutex_lock(&members_lock);
    for (int i = 0; i < member_count; i++) {
        if (members[i].handle == h) {
            *out = members[i];
            members[i] = members[--member_count];
            found = 1;
            break;
        }
    }
    pthread_mutex_unlock(&members_lock);
    return found;
}

/* Global references to the sinks of the other members of a channel, and their client ids. */
static int channel_peers(JNIEnv *env, struct handle *self, jlong channel_id, jobject *sinks, jlong *ids) {
    int n = 0;
    pthread_mutex_lock(&members_lock);
    for (int i = 0; i < member_count; i++) {
        if (members[i].handle != self && members[i].channel_id == channel_id && members[i].handle->owner != NULL) {
            sinks[n] = (*env)->NewGlobalRef(env, members[i].handle->owner);
            ids[n++] = members[i].client_id;
        }
    }
    pthread_mutex_unlock(&members_lock);
    return n;
}

static void people_joined(JNIEnv *env, jobject sink, jlong client_id) {
    jclass cls = load_class(env, sink, "com.netease.nrtc.internal.PeopleJoinInfo");
    jobject info = (*env)->CallStaticObjectMethod(env, cls,
            (*env)->GetStaticMethodID(env, cls, "create", "(JII)Lcom/netease/nrtc/internal/PeopleJoinInfo;"),
            (jlong) 1, (jint) 0, (jint) 0);
    (*env)->CallVoidMethod(env, sink, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sink), "onPeopleJoined",
            "(JLcom/netease/nrtc/internal/PeopleJoinInfo;)V"), client_id, info);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void people_left(JNIEnv *env, jobject sink, jlong client_id) {
    (*env)->CallVoidMethod(env, sink, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sink), "onPeopleLeft", "(JI)V"),
            client_id, (jint) 0);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static jlong new_handle(JNIEnv *env, jobject owner) {
    struct handle *h = calloc(1, sizeof(struct handle));
    h->owner = owner != NULL ? (*env)->NewGlobalRef(env, owner) : NULL;
    return (jlong) (intptr_t) h;
}

static void free_handle(JNIEnv *env, jlong value) {
    struct handle *h = (struct handle *) (intptr_t) value;
    if (h == NULL) {
        return;
    }
    struct member gone;
    remove_member(h, &gone);
    if (h->owner != NULL) {
        (*env)->DeleteGlobalRef(env, h->owner);
    }
    free(h->path);
    free(h);
}

static jobject obtain(JNIEnv *env, const char *class_name) {
    jclass cls = (*env)->FindClass(env, class_name);
    if (cls == NULL) {
        return NULL;
    }
    char sig[160];
    snprintf(sig, sizeof(sig), "()L%s;", class_name);
    return (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "obtain", sig));
}

static struct callback *new_callback(JNIEnv *env, jobject target, enum callback_kind kind) {
    struct callback *cb = calloc(1, sizeof(struct callback));
    (*env)->GetJavaVM(env, &cb->vm);
    cb->target = target != NULL ? (*env)->NewGlobalRef(env, target) : NULL;
    cb->kind = kind;
    return cb;
}

static void call_void(JNIEnv *env, jobject obj, const char *name, const char *sig, jobject arg) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    if (id != NULL) {
        if (arg != NULL) {
            (*env)->CallVoidMethod(env, obj, id, arg);
        } else {
            (*env)->CallVoidMethod(env, obj, id);
        }
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/*
 * Native threads see only the system class loader, so the engine's classes are looked up through
 * the loader of the object that receives the callback.
 */
static jclass load_class(JNIEnv *env, jobject obj, const char *name) {
    jclass objcls = (*env)->GetObjectClass(env, obj);
    jclass classcls = (*env)->FindClass(env, "java/lang/Class");
    jobject loader = (*env)->CallObjectMethod(env, objcls,
            (*env)->GetMethodID(env, classcls, "getClassLoader", "()Ljava/lang/ClassLoader;"));
    jclass loadercls = (*env)->FindClass(env, "java/lang/ClassLoader");
    jstring jname = (*env)->NewStringUTF(env, name);
    return (jclass) (*env)->CallObjectMethod(env, loader,
            (*env)->GetMethodID(env, loadercls, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;"), jname);
}

static void *run_callback(void *arg) {
    struct callback *cb = arg;
    JNIEnv *env;
    (*cb->vm)->AttachCurrentThread(cb->vm, (void **) &env, NULL);
    if (cb->target != NULL) {
        if (cb->kind == CB_LOGIN) {
            jstring empty = (*env)->NewStringUTF(env, "");
            jclass login = load_class(env, cb->target, "com.netease.nrtc.internal.LoginResInfo");
            jobject info = (*env)->CallStaticObjectMethod(env, login,
                    (*env)->GetStaticMethodID(env, login, "create",
                            "(JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;ZLjava/lang/String;)Lcom/netease/nrtc/internal/LoginResInfo;"),
                    (jlong) 200, empty, empty, empty, JNI_TRUE, empty);
            call_void(env, cb->target, "onLogin", "(Lcom/netease/nrtc/internal/LoginResInfo;)V", info);
            jclass connect = load_class(env, cb->target, "com.netease.nrtc.internal.ConnectInfo");
            jobject connected = (*env)->CallStaticObjectMethod(env, connect,
                    (*env)->GetStaticMethodID(env, connect, "create", "(JJJJJJJIII)Lcom/netease/nrtc/internal/ConnectInfo;"),
                    cb->client_id, (jlong) cb->voip_mode, (jlong) 0, (jlong) 0, (jlong) 0, (jlong) 1, (jlong) 1,
                    cb->net_type, (jint) 0, cb->os_type);
            call_void(env, cb->target, "onConnected", "(Lcom/netease/nrtc/internal/ConnectInfo;)V", connected);
            jobject sinks[MAX_MEMBERS];
            jlong ids[MAX_MEMBERS];
            int n = channel_peers(env, cb->handle, cb->channel_id, sinks, ids);
            pthread_mutex_lock(&members_lock);
            if (member_count < MAX_MEMBERS) {
                members[member_count].handle = cb->handle;
                members[member_count].channel_id = cb->channel_id;
                members[member_count++].client_id = cb->client_id;
            }
            pthread_mutex_unlock(&members_lock);
            for (int i = 0; i < n; i++) {
                people_joined(env, cb->target, ids[i]);
                people_joined(env, sinks[i], cb->client_id);
                (*env)->DeleteGlobalRef(env, sinks[i]);
            }
        } else if (cb->kind == CB_LOGOUT) {
            struct member self;
            if (remove_member(cb->handle, &self)) {
                jobject sinks[MAX_MEMBERS];
                jlong ids[MAX_MEMBERS];
                int n = channel_peers(env, cb->handle, self.channel_id, sinks, ids);
                for (int i = 0; i < n; i++) {
                    people_left(env, sinks[i], self.client_id);
                    (*env)->DeleteGlobalRef(env, sinks[i]);
                }
            }
            call_void(env, cb->target, "onLogoutFinished", "()V", NULL);
        } else if (cb->kind == CB_DETECT) {
            jclass cls = (*env)->GetObjectClass(env, cb->target);
            jmethodID id = (*env)->GetMethodID(env, cls, "onDetectResult", "(JIIIIIILjava/lang/String;)V");
            (*env)->CallVoidMethod(env, cb->target, id, cb->task_id, (jint) 200, (jint) 0, (jint) 0, (jint) 0,
                    (jint) 0, (jint) 0, (*env)->NewStringUTF(env, ""));
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
                (*env)->ExceptionClear(env);
            }
        }
        (*env)->DeleteGlobalRef(env, cb->target);
    }
    (*cb->vm)->DetachCurrentThread(cb->vm);
    free(cb);
    return NULL;
}

static void start_callback(struct callback *cb) {
    pthread_t thread;
    if (pthread_create(&thread, NULL, run_callback, cb) == 0) {
        pthread_detach(thread);
    }
}

/* com.netease.nrtc.NetDetector */

JNIEXPORT void JNICALL Java_com_netease_nrtc_NetDetector_init(JNIEnv *env, jobject thiz, jlong handle, jstring appkey, jstring version, jlong options) {
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_NetDetector_detect(JNIEnv *env, jobject thiz, jlong handle, jlong taskId, jint type, jint packageSize, jstring detectAddress, jstring proxyAddress, jint count) {
    struct handle *h = (struct handle *) (intptr_t) handle;
    if (h == NULL) {
        return -1;
    }
    struct callback *cb = new_callback(env, h->owner, CB_DETECT);
    cb->task_id = taskId;
    start_callback(cb);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_netease_nrtc_NetDetector_create(JNIEnv *env, jobject thiz) {
    return new_handle(env, thiz);
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_NetDetector_dispose(JNIEnv *env, jobject thiz, jlong handle) {
    free_handle(env, handle);
}


/* com.netease.nrtc.base.jni.JniCommon */

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_base_jni_JniCommon_allocateNativeByteBuffer(JNIEnv *env, jclass clazz, jint capacity) {
    void *data = calloc(1, capacity > 0 ? (size_t) capacity : 1);
    return (*env)->NewDirectByteBuffer(env, data, capacity);
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_base_jni_JniCommon_freeNativeByteBuffer(JNIEnv *env, jclass clazz, jobject buffer) {
    free((*env)->GetDirectBufferAddress(env, buffer));
}


/* com.netease.nrtc.internal.NEMediaEngine */

JNIEXPORT jlong JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeCreate(JNIEnv *env, jobject thiz, jobject callback) {
    return new_handle(env, callback);
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeDispose(JNIEnv *env, jobject thiz, jlong nativePtr) {
    free_handle(env, nativePtr);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeVersion(JNIEnv *env, jclass clazz) {
    return 1;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeLogin(JNIEnv *env, jobject thiz, jlong nativePtr, jobject config) {
    struct handle *h = (struct handle *) (intptr_t) nativePtr;
    if (h == NULL) {
        return -1;
    }
    jclass cls = (*env)->GetObjectClass(env, config);
    struct callback *cb = new_callback(env, h->owner, CB_LOGIN);
    cb->handle = h;
    cb->client_id = (*env)->CallLongMethod(env, config, (*env)->GetMethodID(env, cls, "getClientId", "()J"));
    cb->channel_id = (*env)->CallLongMethod(env, config, (*env)->GetMethodID(env, cls, "getChannelId", "()J"));
    cb->voip_mode = (*env)->CallIntMethod(env, config, (*env)->GetMethodID(env, cls, "getVoipMode", "()I"));
    cb->net_type = (*env)->CallIntMethod(env, config, (*env)->GetMethodID(env, cls, "getNetType", "()I"));
    cb->os_type = (*env)->CallIntMethod(env, config, (*env)->GetMethodID(env, cls, "getOsType", "()I"));
    start_callback(cb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeLogout(JNIEnv *env, jobject thiz, jlong nativePtr, jint freeze, jint gap, jint timeout) {
    struct handle *h = (struct handle *) (intptr_t) nativePtr;
    if (h == NULL) {
        return -1;
    }
    struct callback *cb = new_callback(env, h->owner, CB_LOGOUT);
    cb->handle = h;
    start_callback(cb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeRelogin(JNIEnv *env, jobject thiz, jlong nativePtr) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSendVideo(JNIEnv *env, jobject thiz, jlong nativePtr, jbyteArray data, jint type, jint len) {
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeGetAudio(JNIEnv *env, jobject thiz, jlong nativePtr, jlong cid, jint encodingCodec) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSendAudio(JNIEnv *env, jobject thiz, jlong nativePtr, jobject frame) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeGetSessionTotalSendBytes(JNIEnv *env, jobject thiz, jlong nativePtr) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeGetSessionTotalRecvBytes(JNIEnv *env, jobject thiz, jlong nativePtr) {
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeGetUserStats(JNIEnv *env, jobject thiz, jlong nativePtr, jlong cid) {
    return obtain(env, "com/netease/nrtc/stats/RemoteClientStats");
}

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeGetOnceUserStats(JNIEnv *env, jobject thiz, jlong nativePtr) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetMode(JNIEnv *env, jobject thiz, jlong nativePtr, jint mode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetAudience(JNIEnv *env, jobject thiz, jlong nativePtr, jboolean isAudience) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetNetType(JNIEnv *env, jobject thiz, jlong nativePtr, jint netType) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetVideoBitrateThreshold(JNIEnv *env, jobject thiz, jlong nativePtr, jint maxBitrate, jint minBitrate) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetVideoQuality(JNIEnv *env, jobject thiz, jlong nativePtr, jint resolution) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetLiveUrl(JNIEnv *env, jobject thiz, jlong nativePtr, jstring url) {
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeGetSessionInfo(JNIEnv *env, jobject thiz, jlong nativePtr) {
    return obtain(env, "com/netease/nrtc/internal/SessionInfo");
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetQosParams(JNIEnv *env, jobject thiz, jlong nativePtr, jint videoEncodingMode, jint videoEncodingCodec, jint networkQuality, jboolean lowEnergy, jint audioProfileLevel, jboolean fullBandwidth, jint videoQualityAlternating, jint videoBackground, jint audioCustomProfile, jint videoCustomStreamEncodingArqMode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetVideoRealBitrate(JNIEnv *env, jobject thiz, jlong nativePtr, jlong bitrate) {
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeGetVideoJitterBufferStats(JNIEnv *env, jobject thiz, jlong nativePtr, jlong cid) {
    return obtain(env, "com/netease/nrtc/stats/VideoJitterStats");
}

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeGetNetStatInfo(JNIEnv *env, jobject thiz, jlong nativePtr) {
    return obtain(env, "com/netease/nrtc/stats/NetStatInfo");
}

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeGetOnceNetStatInfo(JNIEnv *env, jobject thiz, jlong nativePtr) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeRequestKeyFrame(JNIEnv *env, jobject thiz, jlong nativePtr, jlong cid) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetAudioCodecType(JNIEnv *env, jobject thiz, jlong mTransPtr, jint codecType) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetAudioQualityMode(JNIEnv *env, jobject thiz, jlong mTransPtr, jint qualityMode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetAudioBitrate(JNIEnv *env, jobject thiz, jlong mTransPtr, jint bitrate) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeGetVideoDefaultBitrate(JNIEnv *env, jobject thiz, jlong nativePtr, jint mode, jint codec, jint profile, jint network) {
    return 800;
}

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeGetAudioRxInfo(JNIEnv *env, jobject thiz, jlong nativePtr, jlong cid) {
    return obtain(env, "com/netease/nrtc/stats/AudioRxInfo");
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_internal_NEMediaEngine_nativeSetVideoJitterState(JNIEnv *env, jobject thiz, jlong nativePtr, jlong cid, jboolean status) {
    return 0;
}


/* com.netease.nrtc.rec.impl.RecEngine */

JNIEXPORT jlong JNICALL Java_com_netease_nrtc_rec_impl_RecEngine_create(JNIEnv *env, jobject thiz, jstring logPath, jboolean withMp4File) {
    jlong handle = new_handle(env, thiz);
    const char *chars = (*env)->GetStringUTFChars(env, logPath, NULL);
    ((struct handle *) (intptr_t) handle)->path = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, logPath, chars);
    return handle;
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_rec_impl_RecEngine_dispose(JNIEnv *env, jobject thiz, jlong handle) {
    free_handle(env, handle);
}

/* Ends a recording (resources 1: a user's audio and video, 2: audio): writes its empty file in the directory and, if it was written, tells the owner. */
JNIEXPORT void JNICALL Java_com_netease_nrtc_rec_impl_RecEngine_flush(JNIEnv *env, jobject thiz, jlong handle, jlong uid, jint resources) {
    struct handle *h = (struct handle *) (intptr_t) handle;
    if (h == NULL || h->owner == NULL) {
        return;
    }
    static int recordings;
    char file[4096];
    if (resources == 2) {
        snprintf(file, sizeof(file), "%s/audio-%d.aac", h->path, __sync_add_and_fetch(&recordings, 1));
    } else {
        snprintf(file, sizeof(file), "%s/%lld-%d.mp4", h->path, (long long) uid, __sync_add_and_fetch(&recordings, 1));
    }
    FILE *out = fopen(file, "wb");
    if (out == NULL) {
        return;
    }
    fclose(out);
    jstring path = (*env)->NewStringUTF(env, file);
    if (resources == 2) {
        call_void(env, h->owner, "onAudioRecordingCompletion", "(Ljava/lang/String;)V", path);
        return;
    }
    (*env)->CallVoidMethod(env, h->owner, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, h->owner),
            "onAVRecordingCompletion", "(JLjava/lang/String;)V"), uid, path);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}


/* com.netease.nrtc.video.VideoNative */

JNIEXPORT jlong JNICALL Java_com_netease_nrtc_video_VideoNative_createNative(JNIEnv *env, jobject thiz, jlong nrtcEngine) {
    return new_handle(env, NULL);
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_video_VideoNative_disposeNative(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_video_VideoNative_setSurfaceTextureHelper(JNIEnv *env, jobject thiz, jlong handle, jobject surfaceTextureHelper) {
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_video_VideoNative_registerSendCodec(JNIEnv *env, jobject thiz, jlong handle, jint codecType, jint maxWidth, jint height, jfloat maxFps, jint startKbps, jint maxKbps, jint minKbps, jboolean speedModel, jstring videoConfig) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_video_VideoNative_registerReceiveCodec(JNIEnv *env, jobject thiz, jlong handle, jint codecType, jint maxWidth, jint height) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_video_VideoNative_onFrameCaptured(JNIEnv *env, jobject thiz, jlong handle, jbyteArray input, jint maxWidth, jint height, jint strideY, jint format, jint mirror, jboolean timeStamp, jint size, jint cvo, jint captureFps, jint encodeFps, jbyteArray cvoByte, jint captureTimeMs) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_video_VideoNative_onTextureFrameCaptured(JNIEnv *env, jobject thiz, jlong handle, jint id, jint maxWidth, jint height, jfloatArray matrix, jint type, jlong timeStamp, jboolean mirror, jboolean ExternalOESTexture, jint textureId2) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_video_VideoNative_cacheVideoFrame(JNIEnv *env, jobject thiz, jlong handle, jbyteArray input, jbyteArray column, jint maxWidth, jint height, jint strideY, jint format, jboolean mirror, jint cvo) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_video_VideoNative_encodeCaptureFrame(JNIEnv *env, jobject thiz, jlong handle, jboolean encodeFps, jlong captureFps, jint needEncode, jint cvo, jboolean keyFrame) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_video_VideoNative_renderCaptureFrame(JNIEnv *env, jobject thiz, jlong handle, jboolean needEncode, jint cvo, jboolean keyFrame) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_video_VideoNative_registerSender(JNIEnv *env, jobject thiz, jlong handle, jobject callback) {
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_video_VideoNative_registerRender(JNIEnv *env, jobject thiz, jlong handle, jlong presend) {
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_video_VideoNative_onRemoteFrameRending(JNIEnv *env, jobject thiz, jlong handle, jbyteArray bytes, jint bufferSize, jboolean endOfFrame, jint width, jint height, jint rotation, jlong timeStamp) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_video_VideoNative_setFrameRate(JNIEnv *env, jobject thiz, jlong handle, jfloat fps) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_video_VideoNative_setBitrate(JNIEnv *env, jobject thiz, jlong handle, jint rate) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_video_VideoNative_requestKeyFrame(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_video_VideoNative_setVideoHwAcceleration(JNIEnv *env, jobject thiz, jlong nrtcEngine, jobject mediaCodecVideoEncode) {
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_video_VideoNative_registerSnapshooter(JNIEnv *env, jobject thiz, jlong nrtcEngine, jobject snapshooter) {
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_video_VideoNative_snapshot(JNIEnv *env, jobject thiz, jlong nrtcEngine) {
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_video_VideoNative_registerAVRecording(JNIEnv *env, jobject thiz, jlong nativeHandle, jlong recorder) {
    return JNI_TRUE;
}


/* com.netease.nrtc.video.codec.VideoHardwareDecoder */

JNIEXPORT void JNICALL Java_com_netease_nrtc_video_codec_VideoHardwareDecoder_nativeOnDecodedByteFrame(JNIEnv *env, jclass clazz, jlong nativeObject, jobject buffer, jint format, jint stride, jint sliceHeight, jint width, jint height, jlong timestampNs, jint rotation, jint decodeTime) {
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_video_codec_VideoHardwareDecoder_nativeOnDecodedTextureFrame(JNIEnv *env, jclass clazz, jlong nativeObject, jint oesTextureId, jfloatArray transformMatrix, jint width, jint height, jlong timestampNs, jint rotation, jint decodeTime, jint queueTime) {
}


/* com.netease.nrtc.voice.VoiceEngineNative */

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_adjustCapturedSignalVolume(JNIEnv *env, jobject thiz, jlong handle, jint volume) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_adjustPlaybackSignalVolume(JNIEnv *env, jobject thiz, jlong handle, jint volume) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_create(JNIEnv *env, jobject thiz, jobject callback, jlong address, jint audioOffset) {
    return new_handle(env, NULL);
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_createChannel(JNIEnv *env, jobject thiz, jlong handle, jlong channelId) {
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_deleteChannel(JNIEnv *env, jobject thiz, jlong handle, jlong channelId) {
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_dispose(JNIEnv *env, jobject thiz, jlong handle) {
    free_handle(env, handle);
}

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_getApmStats(JNIEnv *env, jobject thiz, jlong handle) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_getAudioConfigStats(JNIEnv *env, jobject thiz, jlong handle) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_getAudioStats(JNIEnv *env, jobject thiz, jlong handle) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_getMixedChannels(JNIEnv *env, jobject thiz, jlong handle, jlongArray channelIds) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_initialize(JNIEnv *env, jobject thiz, jlong handle, jboolean enableCallback) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_inputAudioSource(JNIEnv *env, jobject thiz, jlong handle, jboolean useAudioSource) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_inputChannels(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_inputSampleRate(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_isDeviceHighQualityAudioSupported(JNIEnv *env, jobject thiz, jlong handle) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_isMute(JNIEnv *env, jobject thiz, jlong handle) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_isReportSpeakerEnabled(JNIEnv *env, jobject thiz, jlong handle) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_notifyAudioRouter(JNIEnv *env, jobject thiz, jlong handle, jint routerId) {
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_pauseAudioMixing(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_playing(JNIEnv *env, jobject thiz, jlong handle, jlong channelId) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_pushExternalAudioMixingStreamData(JNIEnv *env, jobject thiz, jlong handle, jbyteArray data, jint channelIndex, jint length, jint sampleRate) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_recordDataIsAvailable(JNIEnv *env, jobject thiz, jlong handle, jobject buffer, jint length, jint bits, jint sampleRate, jint channel, jint duration) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_registerAVRecording(JNIEnv *env, jobject thiz, jlong handle, jlong uid, jlong recorderHandle) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_registerAudioRecording(JNIEnv *env, jobject thiz, jlong handle, jlong audio, jboolean enable) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_resumeAudioMixing(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_seekAudioMixing(JNIEnv *env, jobject thiz, jlong handle, jlong positionMs) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setAgcCompressionGainDb(JNIEnv *env, jobject thiz, jlong handle, jint gain) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setAgcLimiter(JNIEnv *env, jobject thiz, jlong handle, jboolean enable) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setAgcMode(JNIEnv *env, jobject thiz, jlong handle, jint mode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setAgcTargetLeveldBFs(JNIEnv *env, jobject thiz, jlong handle, jint level) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setExternalAudioMixingStream(JNIEnv *env, jobject thiz, jlong handle, jboolean localPlayback, jboolean external) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setFarEndAgcCompressionGainDb(JNIEnv *env, jobject thiz, jlong handle, jint gain) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setFarEndAgcEnabled(JNIEnv *env, jobject thiz, jlong handle, jboolean enable) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setFarEndAgcLimiter(JNIEnv *env, jobject thiz, jlong handle, jboolean enable) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setFarEndAgcMode(JNIEnv *env, jobject thiz, jlong handle, jint mode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setFarEndAgcTargetLeveldBFs(JNIEnv *env, jobject thiz, jlong handle, jint level) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setMixingStreamPlaybackVolume(JNIEnv *env, jobject thiz, jlong handle, jfloat volume) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setMixingStreamSendVolume(JNIEnv *env, jobject thiz, jlong handle, jfloat volume) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setMute(JNIEnv *env, jobject thiz, jlong handle, jboolean mute) {
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setPlayCapturedAudioVolume(JNIEnv *env, jobject thiz, jlong handle, jfloat volume) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setReportSpeaker(JNIEnv *env, jobject thiz, jlong handle, jboolean enable) {
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setSendCodec(JNIEnv *env, jobject thiz, jlong handle, jshort codecType, jlong sampleRate, jshort frameSamples, jshort channelCount, jlong bitrate, jboolean enableFec, jint application, jboolean useDtx, jboolean useCbr, jint complexity, jint nativeSampleRate) {
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_startAudioMixing(JNIEnv *env, jobject thiz, jlong handle, jstring path, jboolean useMixerSatet, jboolean localPlayback, jint playbackRepetitions, jfloat playbackVolume) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_startPlayCapturedAudio(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_startPlayout(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_startPlayoutOnChannel(JNIEnv *env, jobject thiz, jlong handle, jlong channelId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_startReceiving(JNIEnv *env, jobject thiz, jlong handle, jlong channelId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_startSend(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_stopAudioMixing(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_stopPlayCapturedAudio(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_stopPlayout(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_stopPlayoutOnChannel(JNIEnv *env, jobject thiz, jlong handle, jlong channelId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_stopReceiving(JNIEnv *env, jobject thiz, jlong handle, jlong channelId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_stopSend(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

/* VoiceEngineNative entry points without a handle argument: the stand-in has no voice engine state behind them. */

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setAudioEnabled(JNIEnv *env, jobject thiz, jboolean enabled) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_isRecording(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_getDeviceType(JNIEnv *env, jobject thiz, jboolean mix) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_startDump(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_stopDump(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_muteRemoteStream(JNIEnv *env, jobject thiz, jlong id) {
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_unmuteRemoteStream(JNIEnv *env, jobject thiz, jlong id) {
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setPlayoutMute(JNIEnv *env, jobject thiz, jboolean mute) {
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_isDtxEnabled(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setAecEnabled(JNIEnv *env, jobject thiz, jboolean enabled) {
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_isNsEnabled(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_getRemoteVolume(JNIEnv *env, jobject thiz, jlong id) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setAudioScenario(JNIEnv *env, jobject thiz, jint scenario) {
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setStreamWindow(JNIEnv *env, jobject thiz, jlong id, jlong wid) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setStreamEnabled(JNIEnv *env, jobject thiz, jlong id, jboolean enable) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_subscribeStreams(JNIEnv *env, jobject thiz, jlongArray ids) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setEchoMode(JNIEnv *env, jobject thiz, jint mode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setDualMode(JNIEnv *env, jobject thiz, jboolean hq, jboolean md) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setSampleFormat(JNIEnv *env, jobject thiz, jint format) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_pushAudioData(JNIEnv *env, jobject thiz, jbyteArray data, jint len, jint sr, jint ch) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setOutputMode(JNIEnv *env, jobject thiz, jint mode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setBitrate(JNIEnv *env, jobject thiz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setChannelMode(JNIEnv *env, jobject thiz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setDumpEnabled(JNIEnv *env, jobject thiz, jboolean value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setNoiseLevel(JNIEnv *env, jobject thiz, jint level) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setVadMode(JNIEnv *env, jobject thiz, jint mode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setHighPassEnabled(JNIEnv *env, jobject thiz, jboolean value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nrtc_voice_VoiceEngineNative_setTypingDetect(JNIEnv *env, jobject thiz, jboolean value) {
    return 0;
}
