/*
 * Runs a serial background queue of entity tasks. enqueue adds a task once, and a one-second
 * Handler tick sends the head task when nothing is in flight and the task's update time has
 * passed. A normal request stays at the head until onResponse2 removes it. onResponse2 then
 * matches the server's request id against the label set at send time, and either dispatches the
 * result through EventDispatcher to listeners of the task's source or puts the task back at the
 * tail. The busy flag and lastSendTime are shared by the tick and the callback, so sends go one at
 * a time except after a 10-second stall.
 */
package com.rentenor.ticket.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.EventDispatcher.EventType;
import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.message.TypeRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.home.PlainResponse;
import com.rentenor.ticket.entity.item.BaseEntity;
import com.rentenor.ticket.entity.item.KeyedItem;
import com.rentenor.ticket.entity.item.LabeledEntity;
import com.rentenor.ticket.entity.item.ReferenceEntity;
import com.rentenor.ticket.entity.item.StringKeyedItem;
import com.rentenor.ticket.util.net.JsonCallback;
import com.rentenor.ticket.util.net.ApiRequester;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundRequestManager implements JsonCallback {

	/**
	 * Built with no looper argument, so it runs on the looper of the thread that first creates the
	 * manager; every tick is message 0.
	 */
	private Handler handler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {
			// a running request blocks the queue for at most 10 seconds
			if (!(busy && System.currentTimeMillis() - lastSendTime <= 10000)) {
				try {
					BaseEntity task = (BaseEntity) taskQueue.peek();
					if (task == null) {
						scheduleNext();
						return;
					}
					// A task whose update time lies ahead stays at the head and holds back every
					// task behind it; the tick only retries a second later.
					if (System.currentTimeMillis() < task.getUpdateTime()) {
						scheduleNext();
						return;
					}

					// Both are set before sending so ticks during the request skip it. Example:
					// sent at t=0, a tick at t=4000 only reschedules, while one at t=11000 may
					// send the same head again.
					busy = true;
					lastSendTime = System.currentTimeMillis();
					// No tick is scheduled on this path; the next one comes from processTask or
					// from onResponse2.
					processTask(task);
					return;
				} catch (Exception e) {
					// busy is cleared but no tick is queued, so the loop restarts only when an
					// enqueue or a response calls scheduleNext.
					busy = false;
					return;
				}

			}
			scheduleNext();
		}
	};

	/**
	 * Removing any pending message 0 first leaves at most one tick queued, so a burst of enqueue
	 * calls collapses into a single check one second later.
	 */
	protected final void scheduleNext() {
		if (handler.hasMessages(0)) {
			handler.removeMessages(0);
		}

		handler.sendEmptyMessageDelayed(0, 1000L);
	}

	private static volatile BackgroundRequestManager instance;

	private boolean busy = false;

	private Context context;

	/**
	 * FIFO of pending tasks; the head is the task being sent or awaited, and onResponse2 takes any
	 * response to belong to it.
	 */
	private ConcurrentLinkedQueue<BaseEntity> taskQueue;

	/**
	 * Passed to every NetworkRequest.send call; this class never locks on it itself.
	 */
	private Object lock = new Object();

	private long lastSendTime = 0L;

	public boolean shouldCheckUpdate = false;

	/**
	 * Failure count per task keyed by hashCode, so tasks with equal hash codes share one count.
	 */
	private HashMap<Integer, Integer> failureCounts;

	private BackgroundRequestManager() {
		context = ApplicationHolder.appContext;
		taskQueue = new ConcurrentLinkedQueue<BaseEntity>();
		failureCounts = new HashMap<Integer, Integer>();
	}

	/**
	 * The download and share branches remove their task from the queue themselves; the default
	 * branch leaves it at the head for onResponse2.
	 */
	private synchronized void processTask(BaseEntity task) {

		// Unless updates are enabled and someone listens for DOWNLOAD_APK, the task is dropped
		// without a download.
		if (EventType.DOWNLOAD_APK.equals(task.getSource())) {
			new StringBuilder().append("accessAPI apk update:")
					.append(shouldCheckUpdate);
			// Polls the head that was just peeked, so this is the same task in its reference form.
			ReferenceEntity info = (ReferenceEntity) this.taskQueue.poll();
			if (shouldCheckUpdate
					&& EventDispatcher.getInstance().hasListeners(
							EventType.DOWNLOAD_APK)) {
				DimenUtil.getInstance().startDownload(info.reference);
			}
			busy = false;
			scheduleNext();
		} else if (EventType.SHARE_COUPON_NOTIFY.equals(task.getSource())) {
			// The notify result is not examined: either callback clears the shared channel and
			// queues a COUPON notice pull routed to ORDER_DETAIL listeners.
			ApiRequester.shareNotify(((LabeledEntity) task).name,
					new Callback() {

						@Override
						public void onResponse(Call call, Response response) {
							ApplicationHolder.channel = null;

							TypeRequest typeRequest = new TypeRequest(
									"COUPON");
							KeyedItem keyedItem = new KeyedItem<TypeRequest>(RequestType.MSG_PULL_NOTICE, typeRequest, EventType.ORDER_DETAIL);
							BackgroundRequestManager.getInstance().enqueue(keyedItem);
						}

						@Override
						public void onFailure(Call call, Throwable throwable) {
							ApplicationHolder.channel = null;

							TypeRequest typeRequest = new TypeRequest(
									"COUPON");
							KeyedItem keyedItem = new KeyedItem<TypeRequest>(RequestType.MSG_PULL_NOTICE, typeRequest, EventType.ORDER_DETAIL);
							BackgroundRequestManager.getInstance().enqueue(keyedItem);
						}
					});
			// The task is removed without waiting for the notify call, and no tick is scheduled
			// here.
			this.taskQueue.poll();
			busy = false;
		} else {
			KeyedItem<BaseRequest> keyedItem = (KeyedItem<BaseRequest>) task;
			BaseRequest value = keyedItem.value;
			RequestEnvelope envelope = new RequestEnvelope(value);
			NetworkRequest<?> request = new NetworkRequest<Object>(
					this.context, this);
			request.send(keyedItem.type,
					envelope, lock);
			// The envelope's request id becomes the label; onResponse2 compares it with the
			// response id and treats a head with no label as never sent. A requeued task gets a
			// new label on each resend.
			keyedItem.label = envelope.requestId;
		}
	}

	public static synchronized BackgroundRequestManager getInstance() {
		if (instance == null) {
			synchronized (BackgroundRequestManager.class) {
				if (instance == null) {
					instance = new BackgroundRequestManager();
				}
			}
		}
		return instance;
	}

	public final void enqueue(BaseEntity multipleRequest) {
		// Tasks already queued (by equals) are ignored and trigger no tick.
		if (!taskQueue.contains(multipleRequest)) {
			taskQueue.add(multipleRequest);
			if (multipleRequest instanceof KeyedItem) {
				try {
					new StringBuilder()
							.append("BackgroundThreadNetworkManager add task :")
							.append(multipleRequest.getUpdateTime())
							.append(", data:")
							.append(((KeyedItem<BaseRequest>) multipleRequest)
									.value.toJson().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			scheduleNext();
		}
	}

	/**
	 * Queues a share notification; processTask later sends it through ApiRequester with shareId as
	 * the name.
	 */
	public final void enqueueShareCoupon(String shareId) {
		LabeledEntity request = new LabeledEntity(EventType.SHARE_COUPON_NOTIFY, shareId);
		enqueue(request);
	}

	@Override
	public final void onResponse2(JsonObject response,
			RequestType requestType, Exception error) {

		try {
			BaseEntity polled = taskQueue.peek();
			// A head task with no label was never sent, so this response is stale.
			if (polled instanceof KeyedItem && ((KeyedItem<?>) polled).label == null) {
				return;
			}
			taskQueue.poll();
			KeyedItem<?> current = (KeyedItem<?>) polled;
			boolean succeeded = false;
			boolean skipStore = false;
			BaseResponse result;
			// Success needs no error, a non-null response, a successful BaseResponse and a
			// response request id equal to the label ignoring case; a mismatched id counts as a
			// failure.
			if ((error == null)
					&& (response != null)
					&& (current != null)
					&& ((result = new BaseResponse(response)).success)
					&& current.label.equalsIgnoreCase(
							result.requestId)) {
				succeeded = true;
			}

			if (!succeeded) {
				// failed tasks are queued again until they failed more than 10 times
				if (this.failureCounts
						.containsKey(Integer.valueOf(current.hashCode()))) {
					if (((Integer) this.failureCounts.get(Integer
							.valueOf(current.hashCode()))).intValue() > 10) {
						skipStore = true;
					}
				}
				if (!skipStore) {
					this.taskQueue.add(current);
					if (this.failureCounts.containsKey(Integer
							.valueOf(current.hashCode()))) {
						HashMap<Integer, Integer> nums = this.failureCounts;
						Integer key = Integer.valueOf(current.hashCode());
						nums.put(key, Integer.valueOf(nums.get(key)
								.intValue() + 1));
					} else {
						this.failureCounts.put(
								Integer.valueOf(current.hashCode()),
								Integer.valueOf(1));
					}
				}
				return;
			}

			// Log uploads need code 0 in the plain response; listeners then get the item's code as
			// params and no response body. Any other result requeues the task without touching its
			// failure count.
			if (ApiConstants.RequestType.UPLOAD_LOG
					.equals(requestType)) {
				BaseResponse tempResult = new PlainResponse(response);
				if ((tempResult.success)
						&& (tempResult.code == 0)) {
					StringKeyedItem logItem = (StringKeyedItem) polled;
					EventDispatcher.getInstance().dispatch(
							null,
							requestType,
							error,
							current.getSource(),
							logItem.code);
				} else {
					this.taskQueue.add(current);
				}
			} else {
				// Every other request type hands the raw response to each listener of the task's
				// source.
				EventDispatcher.getInstance().dispatch(response, requestType,
						error, current.getSource(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the stale return and caught exceptions, so each
			// response clears busy and schedules the next tick.
			busy = false;
			scheduleNext();
		}

	}
}
