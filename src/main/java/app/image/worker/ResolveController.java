/*
 * Turns scanned barcode payloads into offers. A payload is matched against a built-in table of
 * coded entries, then against a small demo table keyed by GTIN prefix, and then falls back to a
 * generic entry for valid v5 codes. Anything still unmatched goes to a resolver task on an
 * executor. Separately, enqueue feeds raw payload texts into immediate and deferred queues and
 * consults a five-second result cache guarded by lock. Network callbacks and scheduleUpdate drive
 * a Handler that receives message 1 for queue work and message 3 for cache hits. The resolver
 * service is built once by configure from the constructor and stays null if configuration fails.
 */
package app.image.worker;

import barcode.ImageSymbology;
import barcode.ReaderException;

import network.NetworkListener;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;

import app.history.ComponentDispatcher;
import app.metrics.ErrorClassifier;
import app.metrics.Logger;
import app.scan.handler.ScanMessageHandler;
import app.ui.main.ResolveListener;

import barcode.talbemex.ExtendedPayload;
import barcode.talbemex.Payload;
import barcode.talbemex.Symbology;

import com.talbemex.corvallis.database.StoreService;
import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

import barcode.model.Barcode;
import app.config.AppConfig;
import app.license.LicenseStatus;
import payoff.Offer;
import app.util.ServiceHandle;
import transport.Transport;
import gateway.Gateway;
import task.ResolveTask;
import app.service.ServiceStarter;
import androidx.activity.result.c_2;

public final class ResolveController implements NetworkListener {
   public static ResolveController instance;
   public final ArrayList observers = new ArrayList();
   public final ArrayList history = new ArrayList();
   /**
    * Keys waiting for download. enqueue puts a new key in this queue or in immediateQueue, never
    * in both, and records each key once in pendingQueue as a TimedEntry.
    */
   public final ConcurrentLinkedQueue deferredQueue = new ConcurrentLinkedQueue();
   public final ConcurrentLinkedQueue immediateQueue = new ConcurrentLinkedQueue();
   public final ConcurrentLinkedQueue pendingQueue = new ConcurrentLinkedQueue();
   /**
    * Read through getText, which locks on this map itself, so any writer should hold the same
    * monitor.
    */
   public final HashMap texts = new HashMap();
   public final ScanMessageHandler handler = new ScanMessageHandler(this);
   public boolean running = false;
   public boolean paused;
   public long pausedSince;
   public c_2 service;
   /**
    * Lookup table for routeRequest, scanned in array order so the first entry whose d field equals
    * the scanned text wins; repeated links across entries are harmless because only the matching
    * entry is used.
    */
   public final c_2[] items = new c_2[]{
      new c_2("GC42.RE.WOM1.v5.0000102B", "Tap to Discover", "http://digital-ID.trays.example/transparent", 14),
      new c_2("GC42.RE.WOM1.v5.0000102C", "Tap to Discover", "http://digital-ID.trays.example/schwarz", 14),
      new c_2("GC42.RE.WOM1.v5.0000102D", "Tap to Discover", "http://digital-ID.trays.example/grau", 14),
      new c_2("GC42.RE.WOM1.v5.0000100F", "Tap to Discover", "https://www.trays.example/", 14),
      new c_2("GC42.RE.WOM1.v5.0000102F", "Tap to Discover", "https://digital-id.trays.example/container", 14),
      new c_2("GC42.RE.WOM1.v5.00001030", "Tap to Discover", "https://digital-id.trays.example/duo-inlet", 14),
      new c_2("GC42.RE.WOM1.v5.00001031", "Tap to Discover", "https://digital-id.trays.example/drinking-cup", 14),
      new c_2("GC42.RE.WOM1.v5.00001032", "Tap to Discover", "https://www.bottles.example", 14),
      new c_2(
         "GC42.RE.WOM1.v5.00001033",
         "Tap to Discover",
         "https://www.beverages.example/news/announces-ambitious-sustainability-goal",
         14
      ),
      new c_2("GC42.RE.WOM1.v5.00001037", "Tap to Discover", "https://www.cartons.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001036", "Tap to Discover", "https://www.containers.example", 14),
      new c_2(
         "GC42.RE.WOM1.v5.00053A90",
         "Tap to Discover",
         "https://www.youtube.com/watch?v=XMjg_GuLDZI&ab_channel=AIM-EuropeanBrandsAssociation",
         14
      ),
      new c_2("GC42.RE.WOM1.v5.00001035", "Tap to Discover", "http://digital-ID.trays.example/schwarz", 14),
      new c_2("GC42.RE.WOM1.v5.00001040", "Tap to Discover", "https://lids.example", 14),
      new c_2("GC42.RE.WOM1.v5.00001041", "Tap to Discover", "https://lids.example/product/lid-dpet-af-rect-h25mm-clbag", 14),
      new c_2("GC42.RE.WOM1.v5.00001039", "Tap to Discover", "https://www.foods.example/beans/classic/product/100185200040/snap-pots", 14),
      new c_2("GC42.RE.WOM1.v5.00001010", "Tap to Discover", "https://www.trays.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001011", "Tap to Discover", "https://www.trays.example/", 14),
      new c_2(
         "GC42.RE.WOM1.v5.00001012",
         "Tap to Discover",
         "https://www.youtube.com/watch?v=XMjg_GuLDZI&ab_channel=AIM-EuropeanBrandsAssociation",
         14
      ),
      new c_2("GC42.RE.WOM1.v5.00001019", "Tap to Discover", "https://www.plastics.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001020", "Tap to Discover", "https://www.plastics.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001021", "Tap to Discover", "https://www.plastics.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001022", "Tap to Discover", "https://www.plastics.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001023", "Tap to Discover", "https://www.plastics.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001024", "Tap to Discover", "https://www.plastics.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001025", "Tap to Discover", "https://www.plastics.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001026", "Tap to Discover", "https://www.plastics.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001027", "Tap to Discover", "https://www.plastics.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001028", "Tap to Discover", "https://www.trays.example/", 14),
      new c_2("GC42.RE.WOM1.v5.00001029", "Tap to Discover", "https://www.trays.example/", 14),
      new c_2("GC42.RE.WOM1.v5.0000102A", "Tap to Discover", "https://www.trays.example/", 14),
      new c_2("GC42.RE.WOM1.v5.0000102E", "Tap to Discover", "http://www.vendor.example/solutions/retail/recycling", 14),
      new c_2("GC42.RE.WOM1.v5.00001038", "Tap to Discover", "https://www.bottles.example", 14)
   };
   /**
    * Demo entries that routeRequest compares against the first nine characters of a payload's
    * GTIN-14 value, not against the whole scanned text.
    */
   public final c_2[] demoItems = new c_2[]{
      new c_2("000225000", "New York Strip Steak", "http://weights.example/variable-weight-demo/1.html", 14),
      new c_2("000226000", "Aged Gouda Cheese", "http://weights.example/variable-weight-demo/2.html", 14),
      new c_2("000227000", "Cupcakes", "http://weights.example/variable-weight-demo/3.html", 14)
   };
   /**
    * Last-resort match in routeRequest, chosen only for codes that parse as valid with version v5
    * after both tables miss.
    */
   public final c_2 unregisteredItem = new c_2("", "Unregistered data", "https://www.vendor.example/solutions/retail/recycling", 14);
   public final HashMap cache = new HashMap();
   /**
    * Maps raw payload text to a TimedNode; getCachedResult reads it only while holding lock.
    */
   public final ArrayMap cacheEntries = new ArrayMap();
   public final ArrayList pendingRequests = new ArrayList();
   public final Object lock = new Object();
   /**
    * Receives every offer that routeRequest builds locally from a table or fallback match.
    */
   public final ResolveListener pipeline = new ResolveListener(1, this);
   /**
    * Handed to the resolver service in configure, so it is the callback for remote resolution.
    */
   public final ComponentDispatcher dispatcher = new ComponentDispatcher(4, this);

   public ResolveController(AppConfig config) {
      this.configure(config);
   }

   /**
    * Resolves in four tiers and stops at the first hit: exact text match in items, demo GTIN
    * prefix match, v5 fallback, then a remote ResolveTask. Only the remote path runs
    * asynchronously; the local tiers call pipeline.onResolved on the caller's thread.
    */
   public static void routeRequest(ResolveController controller, Payload payload) {
      c_2[] items = controller.items;
      int count = items.length;
      Barcode source = payload.info;

      c_2 match = null;
      for (int index = 0; index < count; index++) {
         c_2 item = items[index];
         if (source.text.equals((String)item.d)) {
            match = item;
            break;
         }
      }

      // The demo lookup applies only to Talbemex image codes that carry both a GTIN-14 and a GS1
      // formatted list.
      if (match == null) {
         boolean imageCode = payload.symbology == ImageSymbology.Image_Talbemex;
         String gtin = (String)payload.getValue(Symbology.GTIN_14);
         String formattedList = (String)payload.getValue(Symbology.GS1_Formatted_List);
         if (imageCode && gtin != null && formattedList != null) {
            // demo items are keyed by the first nine digits of the GTIN
            String prefix = gtin.substring(0, 9);
            c_2[] demoItems = controller.demoItems;
            int demoCount = demoItems.length;

            for (int index = 0; index < demoCount; index++) {
               c_2 demoItem = demoItems[index];
               if (prefix.equals((String)demoItem.d)) {
                  match = demoItem;
                  break;
               }
            }
         }
      }

      // Re-parses the raw text so that codes the tables do not know can still get the generic
      // entry when they are valid v5; anything else stays unmatched and goes to the service
      // branch.
      if (match == null) {
         Barcode parsed = new Barcode(source.text);
         if (parsed.isValid() && parsed.version.equals("v5")) {
            match = controller.unregisteredItem;
         } else {
            match = null;
         }
      }

      if (match != null) {
         // The link comes from re-parsing the text as an ExtendedPayload, while the title and the
         // other URL come from the matched entry's e and f fields.
         Payload extended = new ExtendedPayload(source.text);
         Offer offer = new Offer(
            new Payload(source.text), (String)match.e, "", "", (String)match.f, extended.info.link, false
         );
         controller.pipeline.onResolved(offer);
      } else if (controller.service == null) {
         Logger.error("ResolveController", "RES: can't proceed because there's no connected resolver service");
      } else {
         c_2 service = controller.service;
         ErrorClassifier classifier = (ErrorClassifier)service.d;
         ComponentDispatcher callback = (ComponentDispatcher)service.f;
         // The task gets its transport, gateway and executor from the service's d field and
         // reports through the ComponentDispatcher held in its f field.
         ResolveTask task = new ResolveTask((Transport)classifier.primary, (Gateway)classifier.secondary, payload, callback, 4, 0);
         ((ExecutorService)classifier.tertiary).execute(task);
      }
   }

   @Override
   public final void onConnected() {
      // running is what enqueue returns for queued work, so marking it true before the immediate
      // update lets new scans report that they will be processed.
      this.running = true;
      this.scheduleUpdate(true);
   }

   @Override
   public final void onDisconnected() {
      // Clearing the pause also restamps pausedSince, because setPaused always records the current
      // time.
      this.running = false;
      this.setPaused(false);
   }

   @Override
   public final void onNetworkTypeChanged() {
      // A network change resets the pause and forces an immediate queue pass rather than waiting
      // for the one-second delay.
      this.setPaused(false);
      this.scheduleUpdate(true);
   }

   /**
    * Entries count as fresh for 5000 ms after their last access, and each hit restamps them, so
    * repeated reads extend their life. For example, an entry stamped at 10000 and read at 14000 is
    * a hit and becomes 14000, but a read at 20000 sees 6000 ms and returns null. Stale entries are
    * not removed here.
    */
   public final Offer getCachedResult(String key) {
      Object lock = this.lock;
      synchronized (lock) {
         TimedNode entry = (TimedNode) this.cacheEntries.get(key);
         if (entry != null && System.currentTimeMillis() - entry.lastUpdated <= 5000L) {
            Offer result = entry.offer;
            entry.lastUpdated = System.currentTimeMillis();
            return result;
         }
      }

      return null;
   }

   /**
    * Missing keys read as an empty string, never null.
    */
   public final String getText(String key) {
      HashMap texts = this.texts;
      synchronized (texts) {
         key = (String)this.texts.get(key);
         return key != null ? key : "";
      }
   }

   /**
    * A ReaderException from either check leaves service at its previous value, which is null on
    * construction, so routeRequest then logs and drops payloads instead of resolving them
    * remotely.
    */
   public final void configure(AppConfig config) {
      try {
         if (config == null) {
            // A null config is replaced by the result of c_2().o() before the license check runs.
            config = (new c_2()).o();
         }

         ComponentDispatcher configDispatcher = new ComponentDispatcher(6, config);
         // arguments are string resource ids
         if (config.licenseStatus != LicenseStatus.Valid) {
            throw new ReaderException(2131886172);
         }

         if (this.dispatcher == null) {
            throw new ReaderException(2131886195);
         }

         Transport transport = new Transport(configDispatcher);
         Gateway gateway = new Gateway(SdkInitProvider.instance.context);
         // Assigned only after both checks pass, so service is never half-built.
         this.service = new c_2(transport, gateway, this.dispatcher);
      } catch (ReaderException ignored) {
         // the resolver service stays unset
      }
   }

   /**
    * Because of the short-circuit, the deferred queue is searched only when nothing was removed
    * from the immediate queue.
    */
   public final boolean removeQueued(String key) {
      return this.immediateQueue.remove(key) || this.deferredQueue.remove(key);
   }

   /**
    * Codes that parse as local or remote bypass the queues and are handed to StoreService as work
    * with command 1, returning false. Other codes return true on a cache hit, otherwise the
    * running flag.
    */
   public final boolean enqueue(Payload payload, boolean immediate) {
      Barcode source = payload.info;
      Barcode parsed = new Barcode(source.text);
      if (!parsed.isLocal() && !parsed.isRemote()) {
         String raw = source.text;
         boolean cached = this.getCachedResult(raw) != null;
         Handler handler = this.handler;
         // A cache hit posts message 3 carrying the raw text and skips all queue bookkeeping.
         if (cached) {
            handler.obtainMessage(3, raw).sendToTarget();
            return true;
         } else {
            // Membership is checked before adding, so a duplicate scan is logged and not queued a
            // second time, yet it still triggers a queue pass below.
            boolean pending = this.immediateQueue.contains(raw) || this.deferredQueue.contains(raw);
            Iterator iterator = this.pendingQueue.iterator();

            TimedEntry found;
            while (true) {
               if (!iterator.hasNext()) {
                  found = null;
                  break;
               }

               TimedEntry entry = (TimedEntry)iterator.next();
               if (entry.key.equals(raw)) {
                  found = entry;
                  break;
               }
            }

            // pendingQueue gets at most one TimedEntry per key; a later scan of the same text
            // keeps the earlier entry and its time.
            if (found == null) {
               this.pendingQueue.add(new TimedEntry(raw));
            }

            if (pending) {
               Logger.error("ResolveController", "RES: download for this payload is already pending.");
            } else if (immediate) {
               this.immediateQueue.add(raw);
            } else {
               this.deferredQueue.add(raw);
            }

            // Message 1 is the same queue-pass message that scheduleUpdate posts.
            handler.obtainMessage(1).sendToTarget();
            return this.running;
         }
      } else {
         // The parsed link fills both the title and url extras, while the payload extra carries
         // the unparsed text.
         String link = parsed.link;
         String raw = source.text;
         ServiceHandle registry = StoreService.objectRegistry;
         Context context = AppInitProvider.instance.getContext();
         Intent intent = new Intent(context, StoreService.class);
         intent.putExtra("cmd", 1);
         intent.putExtra("title", link);
         intent.putExtra("url", link);
         intent.putExtra("payload", raw);
         ServiceStarter.enqueueWork(context, intent);
         return false;
      }
   }

   /**
    * Every call restamps pausedSince, including calls that leave the flag unchanged.
    */
   public final void setPaused(boolean paused) {
      this.paused = paused;
      this.pausedSince = System.currentTimeMillis();
   }

   /**
    * When now is false the pass runs after 1000 ms.
    */
   public final void scheduleUpdate(boolean now) {
      Handler handler = this.handler;
      // Dropping any queued message 1 first merges rapid calls into a single pass instead of
      // stacking them.
      handler.removeMessages(1);
      Message message = handler.obtainMessage(1);
      if (now) {
         handler.sendMessage(message);
      } else {
         handler.sendMessageDelayed(message, 1000L);
      }
   }
}
