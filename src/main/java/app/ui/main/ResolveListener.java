/*
 * Handles the outcome of resolving a payload, in one of two roles set by kind. Kind 0 only
 * downloads or saves thumbnails for a resolved offer, and it ignores errors. Any other kind serves
 * a ResolveController. In that role it removes the payload from the controller's pending
 * structures and prunes cached results older than five seconds. It then works out a status from
 * whether the payload was cached or still queued, and sends StoreService commands that store,
 * remap or clear it. Finally it forwards the result to the controller's observers and unpauses the
 * controller.
 */
package app.ui.main;

import android.content.Context;
import android.content.Intent;

import barcode.model.Barcode;

import com.talbemex.corvallis.database.StoreService;
import com.talbemex.corvallis.utilities.AppInitProvider;

import app.net.PayloadHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.metrics.Logger;

import barcode.talbemex.Payload;

import payoff.Offer;
import payoff.Payoff;

import resolve.ResolveCallbacks;

import app.scanner.CacheKeyBuilder;

import app.service.ServiceStarter;

import state.EnumOrdinals;

import app.image.worker.ImageWorker;
import app.image.worker.ResolveController;
import app.image.worker.TimedEntry;
import app.image.worker.TimedNode;

public final class ResolveListener implements ResolveCallbacks {
    /**
     * A ResolveController for every kind but 0, which casts it freely. Kind 0 never reads it.
     */
    public final Object controller;
    public final int kind;

    public ResolveListener(int kind, Object controller) {
        this.kind = kind;
        this.controller = controller;
    }

    public final void onError(Payload payload, int reason) {
        switch (this.kind) {
            case 0: {
                return;
            }
            default: {
                Logger.error("ResolveController", "RES: onError");
                ResolveController controller = (ResolveController) this.controller;
                // The controller is unpaused whatever the reason.
                controller.setPaused(false);
                String payloadText = payload.info.text;
                // Only reasons 3 and 6 drop the payload: it leaves the controller's queue and a
                // delete is queued with StoreService. Other reasons leave it in place.
                if (reason == 3 || reason == 6) {
                    controller.removeQueued(payloadText);
                    StoreService.enqueueDelete(payloadText);
                }
                ArrayList observers = ((ResolveController) this.controller).observers;
                // Observers are ResolveListener objects, and each gets the same payload and
                // reason. A kind-0 observer does nothing with it.
                for (ResolveCallbacks obs : (ArrayList<ResolveCallbacks>) observers) {
                    ((ResolveListener) obs).onError(payload, reason);
                }
                ((ResolveController) this.controller).scheduleUpdate(false);
                return;
            }
        }
    }

    public final void onResolved(Offer content) {
        Offer result = content;
        switch (this.kind) {
            case 0: {
                // Set when any payoff has an empty image, so saveThumbnail runs at most once per
                // offer, however many payoffs lack one.
                boolean missingImage = false;
                ImageWorker worker = ImageWorker.getInstance();
                // Thumbnails are keyed by a Payload built from the offer's source text.
                Payload payload = new Payload(content.source.info.text);
                ArrayList payoffs = content.payoffs;
                for (Payoff item : (ArrayList<Payoff>) payoffs) {
                    String image = item.image;
                    // The image string must be non-null; an empty one means there is nothing to
                    // download.
                    if (!image.isEmpty()) {
                        worker.downloadThumbnail(payload, image);
                        continue;
                    }
                    missingImage = true;
                }
                if (missingImage) {
                    worker.saveThumbnail(payload);
                }
                return;
            }
            default: {
                int status;
                String sourceText = content.source.info.text;
                // payloadText is the source text passed through a new Payload. It is the key for
                // the queues, the cache check and the StoreService commands below.
                String payloadText = new Payload(sourceText).info.text;
                // Built from the same text. Its isCached result decides below whether the result
                // is moved to a new key.
                CacheKeyBuilder keyBuilder = new CacheKeyBuilder(payloadText);
                ConcurrentLinkedQueue queue = ((ResolveController) this.controller).pendingQueue;
                TimedEntry match;
                Iterator iterator = queue.iterator();
                // A linear search for the first pending entry whose key equals payloadText. Only that
                // entry is removed, so a duplicate with the same key stays queued.
                do {
                    if (!iterator.hasNext()) {
                        match = null;
                        break;
                    }
                    match = (TimedEntry) iterator.next();
                } while (!match.key.equals(payloadText));
                // match is null when the loop ran out without a hit, and then nothing is removed.
                if (match != null) {
                    ((ResolveController) this.controller).pendingQueue.remove(match);
                }
                // removeQueued reports whether the payload was still queued. That answer and the
                // cache check together set the status.
                boolean wasQueued = ((ResolveController) this.controller).removeQueued(payloadText);
                boolean isCached = false;
                if (((ResolveController) this.controller).getCachedResult(payloadText) != null) {
                    isCached = true;
                }
                if (!isCached) {
                    // Remember the result and drop entries older than five seconds
                    ResolveController resolver = (ResolveController) this.controller;
                    Object lock = resolver.lock;
                    // The whole put and prune runs under resolver.lock, so any other code holding
                    // that lock sees the map either before or after the prune.
                    synchronized (lock) {
                        resolver.cacheEntries.put(content.source.info.text, new TimedNode(content));
                        // Keys older than five seconds are first gathered into pendingRequests and
                        // removed in a second pass, so cacheEntries is not changed while its key
                        // set is walked. For example, an entry updated 6000 ms ago is dropped and
                        // one updated 4000 ms ago stays.
                        for (String key : (Set<String>) resolver.cacheEntries.keySet()) {
                            TimedNode node = (TimedNode) resolver.cacheEntries.get(key);
                            if (node != null && System.currentTimeMillis() - node.lastUpdated > 5000L) {
                                resolver.pendingRequests.add(key);
                            }
                        }
                        for (String key : (ArrayList<String>) resolver.pendingRequests) {
                            resolver.cacheEntries.remove(key);
                        }
                        // Cleared so that the next prune starts from an empty list.
                        resolver.pendingRequests.clear();
                    }
                }
                // A cached result gives 2 even when the payload was queued. Otherwise the status
                // is 3 when the payload was not queued, and 1 when it was; so queued and not
                // cached gives 1.
                if (isCached) {
                    status = 2;
                } else if (!wasQueued) {
                    status = 3;
                } else {
                    status = 1;
                }
                // The ordinal that EnumOrdinals returns for the status picks the branch below.
                switch (EnumOrdinals.ordinal(status)) {
                    case 0: {
                        // Needs at least one payoff; only the first is used for any rebuilt
                        // result.
                        Payoff payoff = (Payoff) content.payoffs.get(0);
                        String targetPayload;
                        // When a cache key exists, correlations move from payloadText to that key,
                        // payloadText is deleted, and the result is rebuilt around the new payload.
                        if (keyBuilder.isCached()) {
                            targetPayload = keyBuilder.buildCacheKey();
                            StoreService.enqueueCopyCorrelation(payloadText, targetPayload);
                            StoreService.enqueueDelete(payloadText);
                            Payload payload = new Payload(targetPayload);
                            result = new Offer(payload, payoff.getTitle(), payoff.subtitle, payoff.image, payoff.content, "", true);
                        } else if (payoff.content.compareTo("http://payoff.example/inactive") == 0) {
                            Barcode inactiveBarcode = new Barcode(payloadText);
                            if (inactiveBarcode.isAudio()) {
                                targetPayload = "Audio.AFRE.DEFAULT.v0.INACTIVE";
                            } else if (inactiveBarcode.isLinear() || inactiveBarcode.isMatrix()) {
                                targetPayload = "Barcode.UPCA.DEFAULT.v0.INACTIVE";
                            } else {
                                targetPayload = "GC41.KE.WOM1.v5.INACTIVE";
                            }
                            ((ResolveController) this.controller).cache.put(payloadText, new PayloadHolder(targetPayload));
                            StoreService.enqueueCopyCorrelation(payloadText, targetPayload);
                            Context context = AppInitProvider.instance.getContext();
                            Intent intentCopyCorrelation = new Intent(context, StoreService.class);
                            intentCopyCorrelation.putExtra("payload", payloadText);
                            intentCopyCorrelation.putExtra("target_payload", targetPayload);
                            intentCopyCorrelation.putExtra("cmd", 18);
                            ServiceStarter.enqueueWork(context, intentCopyCorrelation);
                            StoreService.enqueueDelete(payloadText);
                            result = new Offer(new Payload(targetPayload), payoff.getTitle(), payoff.subtitle, payoff.image, payoff.content, "", true);
                        } else {
                            // Otherwise the payload stays as it is, and result is the offer that
                            // came in.
                            targetPayload = payloadText;
                        }
                        // A non-empty serviceId is recorded in texts under the target payload only
                        // when that payload has neither segment 8 nor segment 9. The map is locked
                        // while it is written.
                        if (result.serviceId != null && !result.serviceId.isEmpty()) {
                            ResolveController resolver = (ResolveController) this.controller;
                            String serviceId = result.serviceId;
                            Barcode barcode = new Barcode(targetPayload);
                            if (barcode.segment(8) == null && barcode.segment(9) == null) {
                                HashMap serviceIds = resolver.texts;
                                synchronized (serviceIds) {
                                    resolver.texts.put(targetPayload, serviceId);
                                }
                            }
                        }
                        // The serialized result is stored under targetPayload, so on the remapped
                        // paths it lands on the new key and not on payloadText.
                        Context context = AppInitProvider.instance.getContext();
                        Intent intent2 = new Intent(context, StoreService.class);
                        intent2.putExtra("cmd", 4);
                        intent2.putExtra("payload", targetPayload);
                        // StoreService gets the offer through objectRegistry: register returns an
                        // id, and that id travels in the intent in place of the object.
                        intent2.putExtra("resolved_content_id", StoreService.objectRegistry.register(result));
                        ServiceStarter.enqueueWork(context, intent2);
                        break;
                    }
                    case 1: {
                        // content here is always the incoming offer, and its serviceId must be
                        // non-null. With an empty serviceId the correlation is cleared by source
                        // text; otherwise a command-17 intent clears it by serviceId.
                        if (content.serviceId.isEmpty()) {
                            String key = content.source.info.text;
                            StoreService.enqueueClearCorrelation(key);
                            break;
                        }
                        String serviceId = content.serviceId;
                        Context context = AppInitProvider.instance.getContext();
                        Intent intentClearResolved = new Intent(context, StoreService.class);
                        intentClearResolved.putExtra("cmd", 17);
                        intentClearResolved.putExtra("correlation", serviceId);
                        ServiceStarter.enqueueWork(context, intentClearResolved);
                        break;
                    }
                    case 2: {
                        // This branch only logs, and nothing is stored.
                        Logger.error("ResolveController", "Drawer item deleted before download completed. Resolve result being ignored.");
                        break;
                    }
                }
                // Status 3 (not cached and no longer queued) is not passed on to observers. The
                // other statuses pass on result, which may be the rebuilt offer. Whatever the
                // status, the controller is then unpaused and scheduleUpdate(true) is called.
                if (status != 3) {
                    for (ResolveCallbacks obs : (ArrayList<ResolveCallbacks>) ((ResolveController) this.controller).observers) {
                        ((ResolveListener) obs).onResolved(result);
                    }
                }
                ((ResolveController) this.controller).setPaused(false);
                ((ResolveController) this.controller).scheduleUpdate(true);
                return;
            }
        }
    }
}
