/*
 * Routes many unrelated callback interfaces through one class. The kind field picks the branch
 * each callback takes, and the delegate field is the object that branch casts and forwards to.
 * List updates go to a history or drawer adapter, observed lists go to a history model, and camera
 * frames go to a video frame reader. Offers and errors go to a resolve controller or are posted as
 * handler messages, and task callbacks clean the events table, schedule transport contexts or log
 * a settings failure. Each caller must pair kind with the delegate type its branches cast to,
 * because a mismatch throws ClassCastException at the first callback.
 */
package app.history;

import F1.E_2;

import androidx.core.view.ViewCompat;

import androidx.core.view.accessibility.AccessibilityViewCommand;


import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.Frame;
import app.camera.FrameListener;
import app.image.worker.ResolveController;
import app.metrics.ControllerHolder;
import app.metrics.ErrorPair;
import app.metrics.Logger;
import app.ui.main.DrawerAdapter;

import barcode.OrdinalSwitchMaps;
import barcode.ReaderException;
import barcode.talbemex.Payload;

import capture.VideoFrameReader;

import payoff.Offer;

import com.talbemex.dms.internal.SdkInitProvider;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;


public final class ComponentDispatcher implements
        ListUpdateCallback,
        Observer,
        FrameListener,
        T0.b_2,
        X0.b_2,
        AccessibilityViewCommand,
        j1.a_2,
        d1.a_2,
        E1.a_2,
        D1.a_2 {
  /**
   * Chooses the branch in the methods that switch on it; the values handled here are 0, 2, 4, 8,
   * 13, 18, 22 and 24, and any other value takes each switch's default branch.
   */
  public int kind;
  /**
   * Typed only as Object, so each method casts it to whatever its branch expects;
   * registerBreadcrumbHandler can replace it after construction.
   */
  public Object delegate;

  // delegate: VideoFrameReader
  @Override
  public final void onFrame(Frame frame) {
    // A ReaderException from the reader is printed and swallowed, so it never propagates back to
    // the frame source.
    try {
      VideoFrameReader reader = (VideoFrameReader)delegate;
      reader.processFrame(frame);
    } catch (ReaderException e) {
      e.printStackTrace();
    }
  }


  @Override
  public final void onChanged(Object data) {
    List incoming = (List) data;
    // A null or empty list is replaced by a one-element list holding HistoryModel.placeholder, so
    // this method never sets entries to an empty list.
    if (incoming != null && !incoming.isEmpty()) {
      ((HistoryModel)delegate).entries.setValue(incoming);
    } else {
      ArrayList empty = new ArrayList(1);
      empty.add(HistoryModel.placeholder);
      ((HistoryModel)delegate).entries.setValue(empty);
    }
  }

  /**
   * Kind 4 hands the offer straight to the resolve controller's pipeline on the calling thread.
   * Every other kind posts it as message 1 to the handler of the ControllerHolder kept in the
   * delegate's e field, so it is handled on that handler's thread.
   */
  public final void onResult(Offer offer) {
    switch (kind) {
      case 4:
        ((ResolveController)delegate).pipeline.onResolved(offer);
        return;
      default:
        ControllerHolder controllerHolder = (ControllerHolder) (
                    (androidx.activity.result.c_2) delegate).e;
        controllerHolder.handler.obtainMessage(1,offer).sendToTarget();
    }
  }

  /**
   * Kind 4 logs a readable message and then forwards the error to the pipeline. Every other kind
   * wraps payload and errorType in an ErrorPair and posts it as message 2 to the same handler that
   * receives offers as message 1.
   */
  public final void onError(Payload payload, int errorType) {
    switch (kind) {
      case 4:
        Context context = SdkInitProvider.instance.context;
        String message;
        // errorType goes through state.EnumOrdinals and OrdinalSwitchMaps.typeOrdinals to a case
        // number. Cases 1 to 6 each pick a string resource, and any other result uses the last
        // one. The text only reaches the log; the pipeline still receives the raw errorType.
        switch (OrdinalSwitchMaps.typeOrdinals[state.EnumOrdinals.ordinal(errorType)]) {
          case 1:
            message = context.getString(2131886204);
            break;
          case 2:
            message = context.getString(2131886172);
            break;
          case 3:
            message = context.getString(2131886194);
            break;
          case 4:
            message = context.getString(2131886198);
            break;
          case 5:
            message = context.getString(2131886199);
            break;
          case 6:
            message = context.getString(2131886197);
            break;
          default:
            message = context.getString(2131886193);
        }
        Logger.error("ResolveController", "RES: onError - " + message);

        ((ResolveController)delegate).pipeline.onError(payload, errorType);
        return;
      default:
        ErrorPair ep = new ErrorPair(payload, errorType);
        ((ControllerHolder) ((androidx.activity.result.c_2) delegate).e)
                .handler.obtainMessage(2, ep).sendToTarget();
    }
  }

  @Override
  public final void onEvent(Bundle bundle) {
    E_2.n(delegate);
    throw null;
  }

  /**
   * Kind 0 notifies the history activity's adapter, kind 2 logs and then notifies the drawer
   * adapter, and every other kind notifies the drawer adapter without logging. onMoved, onInserted
   * and onChanged follow the same split.
   */
  @Override
  public final void onRemoved(int position, int count) {
    switch (kind) {
      case 0:
        ((HistoryItemAdapter)delegate).activity.adapter.notifyItemRangeRemoved(position,count);
        return;
      case 2:
        Logger.error("CenterUIAdapter", "CenterUI onRemoved");
        ((DrawerAdapter)delegate).notifyItemRangeRemoved(position,count);
        return;
      default:
        ((DrawerAdapter)delegate).notifyItemRangeRemoved(position,count);
    }
  }

  @Override
  public final void onMoved(int fromPosition, int toPosition) {
    switch (kind) {
      case 0:
        ((HistoryItemAdapter)delegate).activity.adapter.notifyItemMoved(fromPosition,toPosition);
        return;
      case 2:
        Logger.error("CenterUIAdapter", "CenterUI onMoved");
        ((DrawerAdapter)delegate).notifyItemMoved(fromPosition,toPosition);
        return;
      default:
        ((DrawerAdapter)delegate).notifyItemMoved(fromPosition,toPosition);
    }
  }

  @Override
  public final void onInserted(int position, int count) {
    switch (kind) {
      case 0: {
        ((HistoryItemAdapter)delegate).activity.adapter.notifyItemRangeInserted(position,count);
        RecyclerView recyclerView = ((HistoryItemAdapter)delegate).activity.recyclerView;
        // Scrolling to the inserted position happens only when layout is not suppressed and a layout manager is
        // set; otherwise it logs and skips.
        if (!recyclerView.isLayoutSuppressed()) {
          RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
          if (layoutManager == null) {
            Log.e("RecyclerView",
                    "Cannot smooth scroll without a LayoutManager set. " +
                            "Call setLayoutManager with a non-null argument.");
            return;
          }
          layoutManager.smoothScrollToPosition(recyclerView, null, position);
        }
        return;
      }
      case 2:
        Logger.error("CenterUIAdapter", "CenterUI onInserted");
        ((DrawerAdapter)delegate).notifyItemRangeInserted(position,count);
        // The drawer branches jump to position 0 without animation, and only when the adapter
        // holds a RecyclerView; without one, the insert is still notified.
        if (((DrawerAdapter)delegate).recyclerView!=null) {
          Logger.error("CenterUIAdapter", "CenterUI scrolling to top");
          (((DrawerAdapter)delegate).recyclerView).scrollToPosition(0);
        }
        return;
      default: {
        ((DrawerAdapter)delegate).notifyItemRangeInserted(position,count);
        RecyclerView recyclerView = ((DrawerAdapter)delegate).recyclerView;
        if (recyclerView!=null) {
          recyclerView.scrollToPosition(0);
        }
      }
    }
  }

  @Override
  public final void onChanged(int position, int count, Object payload) {
    switch (kind) {
      case 0:
        ((HistoryItemAdapter)delegate).activity.adapter.notifyItemRangeChanged(position,count,payload);
        return;
      case 2:
        Logger.error("CenterUIAdapter", "CenterUI onChanged");
        ((DrawerAdapter)delegate).notifyItemRangeChanged(position,count,payload);
        return;
      default:
        ((DrawerAdapter)delegate).notifyItemRangeChanged(position,count,payload);

    }
  }

  /**
   * Kind 13 deletes old events in one transaction and returns the number of deleted rows. Every
   * other kind reads the transport contexts that have events and schedules each of them.
   */
  @Override
  public final Object execute() {
    switch (kind) {
      case 13:
        W0.j_2 dbStore = (W0.j_2) ((W0.c_2) delegate);
        // Example: time 10000 and clean-up age 3000 give cutoff 7000, which deletes events with
        // timestamp_ms below 7000.
        long cutoff = ((Y0.c_2) dbStore.clock).getTime() - dbStore.config.eventCleanUpAge;
        SQLiteDatabase db = dbStore.getDb();
        // endTransaction in the finally block commits only if setTransactionSuccessful ran; if the
        // delete throws, the transaction rolls back and the exception reaches the caller.
        db.beginTransaction();
        try {
          int delete = db.delete("events", "timestamp_ms < ?", new String[]{String.valueOf(cutoff)});
          db.setTransactionSuccessful();
          return delete;
        } finally {
          db.endTransaction();
        }

      default:
        V0.g_2 initializer = (V0.g_2) delegate;
        SQLiteDatabase localDB = ((W0.j_2) initializer.eventStore).getDb();
        localDB.beginTransaction();
        List list;
        try {
          // The join keeps only transport contexts referenced by at least one event, and distinct
          // returns each such context once; the result of W0.j_2.W with W0.f_2.c is used as that
          // list.
          list = (List) W0.j_2.W(
                  localDB.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                          new String[0]),
                  W0.f_2.c);
          localDB.setTransactionSuccessful();
        } finally {
          localDB.endTransaction();
        }
        // Scheduling starts only after the read transaction has ended, so no transaction is open
        // while each context is passed to schedule(context, 1).
        for (R0.b_2 context : (Iterable<R0.b_2>) list) {
          V0.d_2 scheduler = (V0.d_2) initializer.workScheduler;
          scheduler.schedule(context, 1);
        }
        return null;

    }
  }

  @Override
  public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
    // Nothing moves unless canSwipeDismissView accepts the view; a false return leaves it untouched.
    if (((SwipeDismissBehavior)this.delegate).canSwipeDismissView(view)) {
      boolean isNotRTL = ViewCompat.getLayoutDirection(view) != ViewCompat.LAYOUT_DIRECTION_RTL;
      int swipeDirection = ((SwipeDismissBehavior)delegate).swipeDirection;
      // The view moves left when the direction is 0 in RTL or 1 in LTR. Example: LTR, direction 0,
      // width 300 gives offset +300.
      int effectiveWidth = swipeDirection == 0 && !isNotRTL || swipeDirection == 1 && isNotRTL ?
              -view.getWidth() :
              view.getWidth();
      view.offsetLeftAndRight(effectiveWidth);
      // Once the view has been offset, alpha 0 hides it and any registered listener is told of the
      // dismissal; true reports the action as handled.
      view.setAlpha(0.0f);
      SwipeDismissBehavior.OnDismissListener dismissListener = ((SwipeDismissBehavior) this.delegate).listener;
      if (dismissListener != null) {
        dismissListener.onDismiss(view);
      }
      return true;
    }
    return false;
  }

  @Override
  public final Object get() {
    // The clock comes from the delegate's get() and is checked only at the end, after all three
    // entries have been built.
    Y0.a_2 clock = (Y0.a_2) ((g2.a_2) this.delegate).get();
    HashMap hashMap = new HashMap();
    O0.c_2 defaultK = O0.c_2.DEFAULT;
    // The three priorities get these numbers: DEFAULT 30000 and one day, HIGHEST 1000 and one day,
    // VERY_LOW one day for both. 24 * 3600 * 1000 is 86,400,000 ms, one day.
    androidx.activity.result.c_2 defaultConfig = new androidx.activity.result.c_2(22);
    Set defaultFlags = Collections.emptySet();
    if (defaultFlags != null) {
      defaultConfig.f = defaultFlags;
      defaultConfig.d = 30000L;
      defaultConfig.e = (long) (24 * 3600 * 1000);
      hashMap.put(defaultK, defaultConfig.s());
      O0.c_2 highestK = O0.c_2.HIGHEST;
      androidx.activity.result.c_2 highestConfig = new androidx.activity.result.c_2(22);
      Set highestFlags = Collections.emptySet();
      if (highestFlags != null) {
        highestConfig.f = highestFlags;
        highestConfig.d = 1000L;
        highestConfig.e = (long) (24 * 3600 * 1000);
        hashMap.put(highestK, highestConfig.s());
        O0.c_2 veryLowK = O0.c_2.VERY_LOW;
        androidx.activity.result.c_2 veryLowConfig = new androidx.activity.result.c_2(22);
        Set veryLowFlags = Collections.emptySet();
        if (veryLowFlags != null) {
          veryLowConfig.f = veryLowFlags;
          veryLowConfig.d = (long) (24 * 3600 * 1000);
          veryLowConfig.e = (long) (24 * 3600 * 1000);
          // VERY_LOW's empty flag set is replaced by an unmodifiable set of NETWORK_UNMETERED and
          // DEVICE_IDLE before its entry is stored.
          Set presentSet =
                  Collections.unmodifiableSet(new HashSet(Arrays.asList(new V0.e_2[] {V0.e_2.NETWORK_UNMETERED, V0.e_2.DEVICE_IDLE})));
          if (presentSet != null) {
            veryLowConfig.f = presentSet;
            hashMap.put(veryLowK, veryLowConfig.s());
            // A null clock throws NullPointerException. The map must also hold as many keys as
            // O0.c_2 has values: with three puts, an enum of four values would throw
            // IllegalStateException.
            if (clock == null) {
              throw new NullPointerException("missing required property: clock");
            } else if (hashMap.keySet().size() >= O0.c_2.values().length) {
              new HashMap();
              return new V0.b_2(clock, hashMap);
            } else {
              throw new IllegalStateException("Not all priorities have been configured");
            }
          } else {
            throw new NullPointerException("Null flags");
          }
        } else {
          throw new NullPointerException("Null flags");
        }
      } else {
        throw new NullPointerException("Null flags");
      }
    } else {
      throw new NullPointerException("Null flags");
    }
  }

  @Override
  public final Object then(d1.g_2 task) {
    // Only kind 24 looks at the task, logging an unsuccessful one together with its exception;
    // every kind returns null.
    switch (this.kind) {
      case 24:
        if (!task.isSuccessful()) {
          Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
        }
        return null;
      default:
        return null;
    }
  }

  @Override
  public final void registerBreadcrumbHandler(ComponentDispatcher receiver) {
    this.delegate = receiver;
    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
      Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
    }
  }

  /**
   * General constructor: kind must match the delegate type that its branches cast to.
   */
  public ComponentDispatcher(int kind, Object delegate) {
    this.kind = kind;
    this.delegate = delegate;
  }

  /**
   * Uses the whole unit square, (0,0) to (1,1), as the region, which passes every check in the
   * region constructor.
   */
  public ComponentDispatcher() {
    this(new RectF(0.0f,0.0f,1.0f,1.0f));
    this.kind = 8;
  }

  public ComponentDispatcher(RectF region) {
    this.kind = 8;
    float angle = 0;
    int turns = Math.round(angle / 90.0f);
    if (turns != 1) {
      if (turns == 2) {
        region = new RectF(1.0f - region.right, 1.0f - region.bottom, 1.0f - region.left, 1.0f - region.top);
      } else if (turns == 3) {
        region = new RectF(1.0f - region.bottom, region.left, 1.0f - region.top, region.right);
      }
    } else {
      region = new RectF(region.top, 1.0f - region.right, region.bottom, 1.0f - region.left);
    }
    this.delegate = region;
    // The region must lie inside the unit square, have its edges in order, and be at least 0.15
    // wide and 0.15 tall. Example: (0, 0, 0.1, 1) is rejected because its width is 0.1.
    if (region.left < 0.0f || region.right > 1.0f || region.top < 0.0f || region.bottom > 1.0f || region.left > region.right || region.top > region.bottom || region.width() < 0.15f || region.height() < 0.15f) {
          StringBuilder sb = new StringBuilder();
          sb.append("Region of interest violates constraints: ");
          sb.append((Object) region);
          throw new IllegalArgumentException(sb.toString());
        }
  }
  /**
   * Stores the toggle group with kind 18 through the general constructor.
   */
  public ComponentDispatcher(MaterialButtonToggleGroup plainGroup) {
    this(18, plainGroup);
    this.kind = 18;
  }

  public ComponentDispatcher(SwipeDismissBehavior behavior) {
    // Kind 22 with this behavior as delegate is the pairing that perform() casts to.
    this.kind = 22;
    this.delegate = behavior;
    // Values are clamped to 0 to 1: 0.1 and 0.6. Direction 0 is the value read by perform().
    behavior.dragDismissThreshold = Math.min(Math.max(0.0f, 0.1f), 1.0f);
    behavior.alphaStartSwipeDistance = Math.min(Math.max(0.0f, 0.6f), 1.0f);
    behavior.swipeDirection = 0;
  }

}
