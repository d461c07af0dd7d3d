/*
 * Runs queued background tasks one at a time on a single Handler loop. enqueue adds a task and
 * starts a poll one second later. The handler then runs the head task once it is due, and execute
 * handles it by its session type: an APK download, a coupon share notice, or a signed API request.
 * The API request's reply comes back through onResponse2, which removes the head task, queues
 * failures again and passes results to ListenerRegistry. The fields busy, lastDispatchTime and
 * inFlight are shared between the handler, execute and onResponse2, so at most one keyed request
 * is pending at a time.
 */
package com.rentenor.ticket.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.dispatch.ListenerRegistry.ListenerType;
import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.message.MessageTypeRequest;
import com.rentenor.ticket.entity.order.BaseResponse;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.config.PlainConfig;
import com.rentenor.ticket.entity.session.ContextEntity;
import com.rentenor.ticket.entity.session.KeyedEntity;
import com.rentenor.ticket.entity.session.NamedEntity;
import com.rentenor.ticket.entity.session.SessionEntity;
import com.rentenor.ticket.entity.session.TaggedEntity;
import com.rentenor.ticket.util.net.ApiRequester;
import com.rentenor.ticket.util.net.JsonResponseCallback;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundTaskManager implements JsonResponseCallback {
    /**
     * Created on first use by getInstance and shared by every caller afterwards.
     */
    private static volatile BackgroundTaskManager instance;
    /**
     * Time in milliseconds when the handler last started a task; once it is more than 10000 ms
     * old, the handler runs even while busy is still set.
     */
    private long lastDispatchTime = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, which is
     * the thread making the first getInstance call, so that thread must have a Looper.
     */
    private Handler handler = new Handler() {
        // Runs the head task once it is due; a busy flag older than 10 seconds is ignored.
        @Override
        public final void handleMessage(Message msg) {
            // Example: a task starts at t=0 and its response never arrives; a poll at t=11000
            // finds the gap over 10000 and dispatches the head task again.
            if (!BackgroundTaskManager.this.busy || System.currentTimeMillis() - BackgroundTaskManager.this.lastDispatchTime > 10000) {
                try {
                    // peek leaves the task in the queue, so onResponse2 can match it against
                    // inFlight before removing it.
                    SessionEntity task = BackgroundTaskManager.this.taskQueue.peek();
                    if (task != null) {
                        // A head task whose due time is in the future holds back every task behind
                        // it, because only the head is ever checked.
                        if (System.currentTimeMillis() >= task.getUpdateTime()) {
                            BackgroundTaskManager.this.busy = true;
                            BackgroundTaskManager.this.lastDispatchTime = System.currentTimeMillis();
                            BackgroundTaskManager.this.execute(task);
                        } else {
                            BackgroundTaskManager.this.scheduleNext();
                        }
                    } else {
                        BackgroundTaskManager.this.scheduleNext();
                    }
                } catch (Exception e) {
                    // An exception here clears busy but posts no new poll; the next enqueue starts
                    // the loop again.
                    BackgroundTaskManager.this.busy = false;
                }
            } else {
                BackgroundTaskManager.this.scheduleNext();
            }
        }
    };
    /**
     * True from dispatch until the branch or response handling clears it; while true and fresh,
     * polls only reschedule.
     */
    private boolean busy = false;
    private Context context;
    /**
     * Concurrent queue because enqueue may be called from threads other than the handler's.
     */
    private ConcurrentLinkedQueue<SessionEntity> taskQueue;
    /**
     * Passed to every keyed ApiRequester.send call in execute.
     */
    private Object lock = new Object();
    /**
     * Must be true for a DOWNLOAD_APK task to start a download; otherwise the task is simply
     * dropped.
     */
    public boolean apkUpdateAllowed = false;
    /**
     * Failure counts keyed by the task's hashCode, so tasks with equal hash codes share one
     * counter.
     */
    private HashMap<Integer, Integer> retryCounts = new HashMap<>();
    // The keyed head task whose request is awaiting a response; null once a response consumed it.
    private SessionEntity inFlight;

    /**
     * Removing any pending message first keeps at most one poll queued; three enqueues within a
     * second still produce one poll, 1000 ms after the last.
     */
    protected final void scheduleNext() {
        if (this.handler.hasMessages(0)) {
            this.handler.removeMessages(0);
        }
        this.handler.sendEmptyMessageDelayed(0, 1000);
    }

    private synchronized void execute(SessionEntity task) {
        // A DOWNLOAD_APK task is removed from the head; it downloads only when updates are
        // allowed and a listener exists.
        if (ListenerRegistry.ListenerType.DOWNLOAD_APK.equals(task.getSession())) {
            StringBuilder apk = new StringBuilder("accessAPI apk update:");
            apk.append(this.apkUpdateAllowed);
            // Assumes every DOWNLOAD_APK task is a ContextEntity; its owner is handed to the
            // downloader.
            ContextEntity downloadTask = (ContextEntity) this.taskQueue.poll();
            if (this.apkUpdateAllowed && ListenerRegistry.getInstance().hasListeners(ListenerRegistry.ListenerType.DOWNLOAD_APK)) {
                UpdateDownloader.getInstance().startDownload(downloadTask.owner);
            }
            this.busy = false;
            scheduleNext();
        } else if (ListenerRegistry.ListenerType.SHARE_COUPON_NOTIFY.equals(task.getSession())) {
            new ApiRequester<>(AppContext.appContext, this);
            // The tag carries the code given to enqueueShareCouponNotify. Both outcomes clear
            // AppContext.channel and queue a COUPON MSG_PULL_NOTICE request whose result goes to
            // ORDER_DETAIL listeners.
            ApiRequester.shareNotify(((NamedEntity) task).tag, new Callback() {
                @Override
                public final void onResponse(Call call, Response response) {
                    AppContext.channel = null;
                    MessageTypeRequest request = new MessageTypeRequest("COUPON");
                    KeyedEntity keyedTask = new KeyedEntity<>(RequestType.MSG_PULL_NOTICE, request, ListenerType.ORDER_DETAIL);
                    BackgroundTaskManager.getInstance().enqueue(keyedTask);
                }

                @Override
                public final void onFailure(Call call, Throwable t) {
                    AppContext.channel = null;
                    MessageTypeRequest request = new MessageTypeRequest("COUPON");
                    KeyedEntity keyedTask = new KeyedEntity<>(RequestType.MSG_PULL_NOTICE, request, ListenerType.ORDER_DETAIL);
                    BackgroundTaskManager.getInstance().enqueue(keyedTask);
                }
            });
            // The head is removed without waiting for the reply, and no poll is posted here; the
            // enqueue in the callback restarts polling.
            this.taskQueue.poll();
            this.busy = false;
        } else {
            // Any other session type must be a KeyedEntity; a failed cast is caught by the
            // handler, which clears busy.
            KeyedEntity opTask = (KeyedEntity) task;
            BaseRequest input = opTask.item;
            SignedRequest api = new SignedRequest<>(input);
            // Set before sending so that onResponse2 accepts only the reply for this head task.
            this.inFlight = opTask;
            ApiRequester requester = new ApiRequester<>(this.context, this);
            requester.send(opTask.category, api, this.lock);
            // The request id is stored as the label; onResponse2 counts the task as done only if
            // the response id matches it, ignoring case.
            opTask.label = api.requestId;
        }
    }

    public static synchronized BackgroundTaskManager getInstance() {
        BackgroundTaskManager backgroundTaskManager;
        synchronized (BackgroundTaskManager.class) {
            if (instance == null) {
                synchronized (BackgroundTaskManager.class) {
                    if (instance == null) {
                        instance = new BackgroundTaskManager();
                    }
                }
            }
            backgroundTaskManager = instance;
        }
        return backgroundTaskManager;
    }

    /**
     * AppContext.appContext must already be set when the first getInstance call runs.
     */
    private BackgroundTaskManager() {
        this.context = AppContext.appContext;
        this.taskQueue = new ConcurrentLinkedQueue<>();
    }

    public final void enqueue(SessionEntity task) {
        // A task equal to one already queued is ignored, and no poll is scheduled for it.
        if (!this.taskQueue.contains(task)) {
            this.taskQueue.add(task);
            if (task instanceof KeyedEntity) {
                try {
                    StringBuilder log = new StringBuilder("BackgroundThreadNetworkManager add task :");
                    log.append(task.getUpdateTime());
                    log.append(", data:");
                    log.append(((KeyedEntity) task).item.toJson().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            scheduleNext();
        }
    }

    public final void enqueueShareCouponNotify(String code) {
        enqueue(new NamedEntity(ListenerType.SHARE_COUPON_NOTIFY, code));
    }

    @Override
    public final void onResponse2(JsonObject res, RequestType type, Exception err) {
        // Stray or repeated replies, or ones arriving after the head changed, are dropped without
        // touching busy or the queue.
        if (this.inFlight == null || this.taskQueue.peek() != this.inFlight) {
            return;
        }
        this.inFlight = null;
        try {
            // The head is the in-flight task here, as the check above ensures.
            SessionEntity task = this.taskQueue.poll();
            KeyedEntity checkTask = (KeyedEntity) task;
            boolean taskComplete = false;
            BaseResponse response = null;
            if (err == null) {
                if (!(res == null || checkTask == null)) {
                    response = new UserResponse(res);
                }
                // Complete only with no error, a parsed response marked success, and a response id
                // equal to the stored label.
                if (!(response == null || !response.success || checkTask == null || !checkTask.label.equalsIgnoreCase(response.id))) {
                    taskComplete = true;
                }
            }
            if (!taskComplete) {
                // Failed tasks are queued again until they have been retried more than 10 times.
                boolean limitReached = true;
                // Example: the first failure has no entry, so the task is queued again with count
                // 1. The count reaches 11 on the eleventh failure. The twelfth failure drops the
                // task without notifying any listener.
                if (!this.retryCounts.containsKey(Integer.valueOf(checkTask.hashCode())) || this.retryCounts.get(Integer.valueOf(checkTask.hashCode())).intValue() <= 10) {
                    limitReached = false;
                }
                if (!limitReached) {
                    // Retried tasks go to the tail, so other queued tasks run first.
                    this.taskQueue.add(checkTask);
                    if (this.retryCounts.containsKey(Integer.valueOf(checkTask.hashCode()))) {
                        this.retryCounts.put(Integer.valueOf(checkTask.hashCode()), this.retryCounts.get(Integer.valueOf(checkTask.hashCode())) + 1);
                    } else {
                        this.retryCounts.put(Integer.valueOf(checkTask.hashCode()), 1);
                    }
                }
            } else if (RequestType.UPLOAD_LOG.equals(type)) {
                BaseResponse response1 = new PlainConfig(res);
                // A log upload that fails this second check goes back to the tail without adding
                // to its retry count.
                if (!response1.success || response1.code != 0) {
                    this.taskQueue.add(checkTask);
                } else {
                    // Listeners get a null JSON and the TaggedEntity subtitle as the tag, so
                    // UPLOAD_LOG tasks must be TaggedEntity instances.
                    ListenerRegistry.getInstance().dispatchResult(null, type, err, checkTask.getSession(), ((TaggedEntity) task).subtitle);
                }
            } else {
                // Other completed tasks pass the raw JSON to listeners registered under the task's
                // session type, with no tag.
                ListenerRegistry.getInstance().dispatchResult(res, type, err, checkTask.getSession(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path after the in-flight check, so a completed, failed or throwing
            // reply always frees the loop.
            this.busy = false;
            scheduleNext();
        }
    }
}
