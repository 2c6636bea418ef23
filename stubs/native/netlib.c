/*
 * Stand-in for the native network library behind Netlib (libnetlib), the data tunnel of real-time
 * sessions, which can't be had here.
 *
 * No network is used: instances of this process that log into the same channel reach each other
 * in memory. It exports Netlib's natives and hands out non-zero handles. login answers, from a
 * thread of its own, cb_login (auth_result code 200) then cb_connected, and tells the instance and
 * each other member of its channel of one another (cb_user_join with a user_info whose uid is the
 * net_config id). send_data_to hands the bytes to the addressed member's cb_data_recv (uid 0: to
 * every other member), with that uid and, last, the sender's uid. logout tells the others
 * cb_user_leave and answers cb_logout_finish_callback, from its own thread.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* One Netlib instance: its callback object, the classes it is answered with, uid and channel. */
struct netlib {
    jobject callback;
    jclass user_class;
    jclass auth_class;
    jlong uid;
    char channel[64];
    int joined;
};

#define MAX_MEMBERS 64
static struct netlib *members[MAX_MEMBERS];
static int member_count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *vm;

enum job_kind { JOB_LOGIN, JOB_LOGOUT };

/* What a callback thread does: global references only, so the instance may go meanwhile. */
struct job {
    enum job_kind kind;
    jobject callback;
    jclass user_class;
    jclass auth_class;
    jlong uid;
    int peers;
    jobject peer_callbacks[MAX_MEMBERS];
    jlong peer_uids[MAX_MEMBERS];
};

static struct netlib *self_of(JNIEnv *env, jobject thiz) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "native_object", "J");
    return (struct netlib *) (intptr_t) (*env)->GetLongField(env, thiz, id);
}

static void check(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void call_int(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    jmethodID id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    va_list args;
    va_start(args, sig);
    (*env)->CallIntMethodV(env, obj, id, args);
    va_end(args);
    check(env);
}

static void user_join(JNIEnv *env, jobject callback, jclass user_class, jlong uid) {
    jobject user = (*env)->NewObject(env, user_class, (*env)->GetMethodID(env, user_class, "<init>", "()V"));
    (*env)->SetLongField(env, user, (*env)->GetFieldID(env, user_class, "uid", "J"), uid);
    call_int(env, callback, "cb_user_join", "(Lcom/netease/nimlib/rts/internal/net/user_info;)I", user);
}

/* Removes n from the members; fills the job with the other members of its channel. */
static void leave_channel(JNIEnv *env, struct netlib *n, struct job *job) {
    pthread_mutex_lock(&lock);
    if (n->joined) {
        n->joined = 0;
        for (int i = 0; i < member_count; i++) {
            if (members[i] == n) {
                members[i--] = members[--member_count];
            } else if (job != NULL && strcmp(members[i]->channel, n->channel) == 0) {
                job->peer_callbacks[job->peers++] = (*env)->NewGlobalRef(env, members[i]->callback);
            }
        }
    }
    pthread_mutex_unlock(&lock);
}

static void *run_job(void *arg) {
    struct job *job = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    if (job->kind == JOB_LOGIN) {
        jobject result = (*env)->NewObject(env, job->auth_class,
                (*env)->GetMethodID(env, job->auth_class, "<init>", "(ILjava/lang/String;Ljava/lang/String;)V"),
                (jint) 200, NULL, NULL);
        call_int(env, job->callback, "cb_login", "(Lcom/netease/nimlib/rts/internal/net/auth_result;)I", result);
        call_int(env, job->callback, "cb_connected", "()I");
        for (int i = 0; i < job->peers; i++) {
            user_join(env, job->callback, job->user_class, job->peer_uids[i]);
            user_join(env, job->peer_callbacks[i], job->user_class, job->uid);
        }
    } else {
        for (int i = 0; i < job->peers; i++) {
            call_int(env, job->peer_callbacks[i], "cb_user_leave", "(JI)I", job->uid, (jint) 0);
        }
        call_int(env, job->callback, "cb_logout_finish_callback", "()I");
    }
    for (int i = 0; i < job->peers; i++) {
        (*env)->DeleteGlobalRef(env, job->peer_callbacks[i]);
    }
    (*env)->DeleteGlobalRef(env, job->callback);
    (*env)->DeleteGlobalRef(env, job->user_class);
    (*env)->DeleteGlobalRef(env, job->auth_class);
    (*vm)->DetachCurrentThread(vm);
    free(job);
    return NULL;
}

static struct job *new_job(JNIEnv *env, struct netlib *n, enum job_kind kind) {
    struct job *job = calloc(1, sizeof(struct job));
    job->kind = kind;
    job->callback = (*env)->NewGlobalRef(env, n->callback);
    job->user_class = (*env)->NewGlobalRef(env, n->user_class);
    job->auth_class = (*env)->NewGlobalRef(env, n->auth_class);
    job->uid = n->uid;
    return job;
}

static void start_job(struct job *job) {
    pthread_t thread;
    if (pthread_create(&thread, NULL, run_job, job) == 0) {
        pthread_detach(thread);
    }
}

JNIEXPORT jlong JNICALL Java_com_netease_nimlib_rts_internal_net_Netlib_init(JNIEnv *env, jobject thiz) {
    (*env)->GetJavaVM(env, &vm);
    return (jlong) (intptr_t) calloc(1, sizeof(struct netlib));
}

JNIEXPORT jint JNICALL Java_com_netease_nimlib_rts_internal_net_Netlib_uninit(JNIEnv *env, jobject thiz) {
    struct netlib *n = self_of(env, thiz);
    if (n == NULL) {
        return -1;
    }
    leave_channel(env, n, NULL);
    if (n->callback != NULL) {
        (*env)->DeleteGlobalRef(env, n->callback);
        (*env)->DeleteGlobalRef(env, n->user_class);
        (*env)->DeleteGlobalRef(env, n->auth_class);
    }
    free(n);
    (*env)->SetLongField(env, thiz, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "native_object", "J"), 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nimlib_rts_internal_net_Netlib_set_1object(JNIEnv *env, jobject thiz,
        jobject callback, jobject user, jobject auth) {
    struct netlib *n = self_of(env, thiz);
    if (n == NULL || callback == NULL || user == NULL || auth == NULL || n->callback != NULL) {
        return -1;
    }
    n->callback = (*env)->NewGlobalRef(env, callback);
    n->user_class = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, user));
    n->auth_class = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, auth));
    return 0;
}

static void login_job(JNIEnv *env, struct netlib *n) {
    struct job *job = new_job(env, n, JOB_LOGIN);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < member_count; i++) {
        if (members[i] != n && strcmp(members[i]->channel, n->channel) == 0) {
            job->peer_callbacks[job->peers] = (*env)->NewGlobalRef(env, members[i]->callback);
            job->peer_uids[job->peers++] = members[i]->uid;
        }
    }
    if (!n->joined && member_count < MAX_MEMBERS) {
        members[member_count++] = n;
        n->joined = 1;
    }
    pthread_mutex_unlock(&lock);
    start_job(job);
}

JNIEXPORT jint JNICALL Java_com_netease_nimlib_rts_internal_net_Netlib_login(JNIEnv *env, jobject thiz, jobject config) {
    struct netlib *n = self_of(env, thiz);
    if (n == NULL || n->callback == NULL || config == NULL || n->joined) {
        return -1;
    }
    jclass cls = (*env)->GetObjectClass(env, config);
    jstring id = (*env)->GetObjectField(env, config, (*env)->GetFieldID(env, cls, "id", "Ljava/lang/String;"));
    jstring channel = (*env)->GetObjectField(env, config, (*env)->GetFieldID(env, cls, "channel", "Ljava/lang/String;"));
    if (id == NULL || channel == NULL) {
        return -1;
    }
    const char *chars = (*env)->GetStringUTFChars(env, id, NULL);
    n->uid = strtoll(chars, NULL, 10);
    (*env)->ReleaseStringUTFChars(env, id, chars);
    chars = (*env)->GetStringUTFChars(env, channel, NULL);
    strncpy(n->channel, chars, sizeof(n->channel) - 1);
    (*env)->ReleaseStringUTFChars(env, channel, chars);
    login_job(env, n);
    return 0;
}

/* Logs in again to the channel of the last login: answered as login is. */
JNIEXPORT jint JNICALL Java_com_netease_nimlib_rts_internal_net_Netlib_relogin(JNIEnv *env, jobject thiz) {
    struct netlib *n = self_of(env, thiz);
    if (n == NULL || n->callback == NULL || n->channel[0] == 0) {
        return -1;
    }
    leave_channel(env, n, NULL);
    login_job(env, n);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nimlib_rts_internal_net_Netlib_logout(JNIEnv *env, jobject thiz) {
    struct netlib *n = self_of(env, thiz);
    if (n == NULL || n->callback == NULL) {
        return -1;
    }
    struct job *job = new_job(env, n, JOB_LOGOUT);
    leave_channel(env, n, job);
    start_job(job);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_netease_nimlib_rts_internal_net_Netlib_send_1data_1to(JNIEnv *env, jobject thiz,
        jbyteArray data, jint size, jlong uid) {
    struct netlib *n = self_of(env, thiz);
    if (n == NULL || !n->joined || data == NULL || size < 0 || size > (*env)->GetArrayLength(env, data)) {
        return -1;
    }
    jobject targets[MAX_MEMBERS];
    int count = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < member_count; i++) {
        if (members[i] != n && strcmp(members[i]->channel, n->channel) == 0 && (uid == 0 || members[i]->uid == uid)) {
            targets[count++] = (*env)->NewGlobalRef(env, members[i]->callback);
        }
    }
    pthread_mutex_unlock(&lock);
    for (int i = 0; i < count; i++) {
        jbyteArray copy = (*env)->NewByteArray(env, size);
        jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
        (*env)->SetByteArrayRegion(env, copy, 0, size, bytes);
        (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
        call_int(env, targets[i], "cb_data_recv", "([BIJJ)I", copy, size, uid, n->uid);
        (*env)->DeleteGlobalRef(env, targets[i]);
    }
    return 0;
}
