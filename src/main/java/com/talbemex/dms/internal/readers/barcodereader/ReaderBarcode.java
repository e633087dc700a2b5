/*
 * Decodes barcodes from camera frames with a native reader, limited to a crop rectangle taken from
 * sharedState.delegate, and turns the JSON it returns into prefixed payloads passed to
 * results.update. The constructor builds a type mask, reads and validates config options, calls
 * super.start, then creates the native handle and sets its options. readFrame uses that handle,
 * and stop frees it. Per-frame metadata lives in lock.entries: it is cleared when a frame starts,
 * filled for each barcode and cloned into that result. readRegions drops repeats of a payload in
 * overlapping regions within one frame and is emptied afterwards.
 */
package com.talbemex.dms.internal.readers.barcodereader;

import app.util.FileNames;

import barcode.talbemex.Payload;

import barcode.ImageSymbology;
import barcode.ParameterMap;
import barcode.ReaderException;
import barcode.UndefinedSymbology;

import config.ReaderConfig;

import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import com.talbemex.corvallis.R;
import com.talbemex.dms.internal.SdkInitProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.metrics.LabelledCamera;
import app.metrics.Logger;
import app.metrics.ReadPerfMonitor;
import app.metrics.ReadResult;
import app.metrics.ReaderBase;
import app.metrics.Region;
import app.metrics.RegionEntry;
import app.metrics.ScanResultPayload;
import app.metrics.ScanResults;
import app.metrics.TimedEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.camera.Frame;
import app.camera.Plane;
import app.camera.PixelFormat2;

import q.DistanceMode;

import app.net.PayloadHolder;

public class ReaderBarcode extends ReaderBase {
  private static final String TAG = "ReaderBarcode";
  
  /**
   * The codes of these types are summed into the mask that limits scale in the constructor.
   */
  public static final ImageSymbology[] SUPPORTED_TYPES = new ImageSymbology[] {
      ImageSymbology.Image_1D_UPCA,
      ImageSymbology.Image_1D_UPCE,
      ImageSymbology.Image_1D_EAN13,
      ImageSymbology.Image_1D_EAN8,
      ImageSymbology.Image_1D_Code39,
      ImageSymbology.Image_1D_Code128,
      ImageSymbology.Image_1D_DataBar,
      ImageSymbology.Image_1D_DataBar_Expanded,
      ImageSymbology.Image_QRCode,
      ImageSymbology.Image_1D_ITF_GTIN_14,
      ImageSymbology.Image_1D_ITF_Variable,
      ImageSymbology.Image_PDF417
  };
  
  /**
   * RegionEntries reported so far in the current frame; emptied after each frame that had
   * barcodes.
   */
  public final ScanResults readRegions = new ScanResults(1);
  /**
   * 1 is near, 2 is far and 3 is full range, converted by DistanceMode.distanceToNative.
   */
  public int distanceMode;
  public int imageWidth;
  public int imageHeight;
  /**
   * 0 disables the inverted flag; N > 0 sets it on every Nth frame that is read.
   */
  public int invertedReadInterval;
  /**
   * offsetX and offsetY are the crop origin in pixels; they are added to decoded points to place
   * them in the full frame.
   */
  public int offsetY;
  /**
   * Advanced only when invertedReadInterval > 0, because of the && short-circuit in the read
   * calls.
   */
  public int frameCounter = 0;
  public int offsetX;

  public ReaderBarcode(int readerInstance, ReaderConfig config) throws ReaderException {
    super("Barcode", 3, readerInstance, config, 6, SUPPORTED_TYPES);
    int typeMask = 0;
    ImageSymbology[] types = this.supportedTypes;

    for (ImageSymbology type : types) {
      typeMask += type.code;
    }

    // Keeps only the bits of scale that appear in the summed type mask; the result is passed to
    // nativeInitialize.
    this.scale &= typeMask;
    Logger.getInstance().loadLibrary(SdkInitProvider.instance.context, "ImageBarcode");
    this.invertedReadInterval = 0;
    this.distanceMode = 1;
    // A value that is not an integer raises a ReaderException naming the option.
    String s = config.getString("InvertedReadInterval");
    if (s != null) {
      try {
        this.invertedReadInterval = Integer.parseInt(s);
      } catch (NumberFormatException e) {
        throw new ReaderException(String.format(Locale.US, SdkInitProvider.instance.context.getResources().getString(R.string.reader_error_invalid_option), "InvertedReadInterval"));
      }
    }

    // Enabled unless the config value equals "0".
    boolean optionEntry1 = !ReaderConfig.equalsValue(config, "OptionEntry1", "0");
    int option20 = ReaderConfig.getInt(config, "OptionEntry20", 0);
    String readDistance = config.getString("TraditionalBarcodeReadDistance");
    if (readDistance == null) {
      // A missing value becomes "" and falls to the default, near (1).
      readDistance = "";
    }

    switch(readDistance) {
      case "Distance_FullRange":
        this.distanceMode = 3;
        break;
      case "Distance_Far":
        this.distanceMode = 2;
        break;
      case "Distance_Near":
      default:
        this.distanceMode = 1;
    }

    // Far and full range both raise scaleLevel to 6.
    if (this.distanceMode != 1) {
      this.scaleLevel = 6;
    }

    int minItfBarcodeSize = ReaderConfig.getInt(config, "ITF_BarcodeMinLength", 10);
    // Only even lengths from 8 to 24 are accepted: the default 10 passes, while 9 or 26 throw.
    if (8 > minItfBarcodeSize || minItfBarcodeSize > 24 || minItfBarcodeSize % 2 != 0) {
      throw new ReaderException(String.format(Locale.US, SdkInitProvider.instance.context.getResources().getString(R.string.reader_error_invalid_option), "ITF_BarcodeMinLength"));
    }

    this.offsetY = 0;
    this.offsetX = 0;
    // start runs before native init. nativeHandle then holds the handle used by every
    // later native call.
    super.start();
    this.nativeHandle = nativeInitialize(this.scale);
    this.nativeSetOptions(this.nativeHandle, optionEntry1, DistanceMode.distanceToNative(this.distanceMode), minItfBarcodeSize, option20);
  }

  @Override
  public final void readFrame(ScanResultPayload results, Frame frame, int rotation, boolean flipped) {
    // Cleared first, so no metadata from the previous frame reaches this frame's results.
    this.lock.entries.clear();
    if (frame.format == PixelFormat2.SENSOR_RAW) {
      return;
    }

    // A flipped frame is read even when shouldRead is false.
    if (this.shouldRead() || flipped) {
      results.getClass();
      ReadPerfMonitor readPerformance = this.readerPerf;
      long readStartTime = this.readStartTime;
      readPerformance.getClass();
      TimedEntry readStartEntry = new TimedEntry(readStartTime, 3);
      String jsonString = null;
      imageWidth = frame.width;
      imageHeight = frame.height;
      // Crop origin in pixels, e.g. width 1280 with left 0.25 gives 320.
      offsetX = Math.round((float)imageWidth * ((RectF) sharedState.delegate).left);
      offsetY = Math.round((float)imageHeight * ((RectF) sharedState.delegate).top);
      // Rounds an odd offsetY up to even, e.g. 73 becomes 74.
      offsetY += offsetY % 2;

      // get the barcode array from the native reader
      Object data = frame.data;
      // Only Plane[] data is read; other data is logged, jsonString stays null and nothing is
      // parsed.
      if (data instanceof Plane[]) {
        Plane[] planes = (Plane[]) data;
        if (frame.format == PixelFormat2.YUV420P) {
          // YUV420P passes all three planes but only the Y and U strides; other formats pass the
          // first plane with frame.rowStride.
          jsonString = this.nativeReadImageP(this.nativeHandle, planes[0].buffer, planes[1].buffer, planes[2].buffer, frame.width, frame.height,
                  planes[0].rowStride, planes[0].pixelStride, planes[1].rowStride, planes[1].pixelStride, offsetX, offsetY,
                  Math.round(((RectF) this.sharedState.delegate).width() * (float) frame.width), Math.round(((RectF) this.sharedState.delegate).height() * (float) frame.height),
                  ReaderBase.markFor(frame.format), this.invertedReadInterval > 0 && ++this.frameCounter % this.invertedReadInterval == 0, rotation);
        } else {
          jsonString = this.nativeReadImageSP(this.nativeHandle, planes[0].buffer, frame.width, frame.height, frame.rowStride,
            offsetX, offsetY, Math.round(((RectF) this.sharedState.delegate).width() * (float) frame.width),
            Math.round(((RectF) this.sharedState.delegate).height() * (float) frame.height), ReaderBase.markFor(frame.format),
            this.invertedReadInterval > 0 && ++this.frameCounter % this.invertedReadInterval == 0, rotation);
        }
      } else {
        Log.e(TAG, "Invalid image format in barcode reader");
      }

      long readPerfResult = readPerformance.recordSample(readStartEntry);
      if (this.highResEnabled) {
        // The elapsed time enters the metadata only when highResEnabled is set.
        this.lock.put(readPerfResult, "Elapsed_Barcode");
      }

      TimedEntry readEndEntry = new TimedEntry(0L, 1);

      if (jsonString != null) {
        try {
          List<ReadResult> parsedBarcodes = new ArrayList<>();
          PayloadHolder payloadHolder;
          ArrayList perfEntries = new ArrayList<>();

          JSONObject jsonObject = new JSONObject(jsonString);
          // "barcodes", "perfdata" and an int "frame" are required; if any is missing, the
          // exception at the catch drops every result of the frame.
          JSONArray barcodesArray = jsonObject.getJSONArray("barcodes");
          JSONArray perfArray = jsonObject.getJSONArray("perfdata");

          // Entries that ReadResult.fromJson cannot turn into a result are skipped.
          for (int i = 0; i < barcodesArray.length(); ++i) {
            JSONObject o = barcodesArray.getJSONObject(i);
            ReadResult barcodeResult = ReadResult.fromJson(o);
            if (barcodeResult != null) {
              parsedBarcodes.add(barcodeResult);
            }
          }

          // Each entry with int "operation", "time" and "success" adds a PayloadHolder(null); an
          // entry missing one of them is logged and skipped.
          for(int i = 0; i < perfArray.length(); ++i) {
            payloadHolder = new PayloadHolder(null);
            JSONObject o = perfArray.getJSONObject(i);

            try {
              o.getInt("operation");
              o.getInt("time");
              o.getInt("success");
            } catch (JSONException e) {
              e.printStackTrace();
              continue;
            }

            perfEntries.add(payloadHolder);
          }
          jsonObject.getInt("frame");

          if (parsedBarcodes.size() != 0) {
            for (ReadResult barcodeResult : parsedBarcodes) {
              ScanResults readRegion = barcodeResult.metrics;
              ScanResults region = null;
              // A region is used only when it has points.
              if (readRegion != null) {
                if (readRegion.items.size() != 0) {
                  region = readRegion;
                }
              }
              String data1 = barcodeResult.name;
              LabelledCamera cameraData = new LabelledCamera(data1);
              Payload payload;
              // For QR codes, the URI string replaces the raw text when LabelledCamera yields one;
              // otherwise its label is used.
              if (barcodeResult.readerType == ImageSymbology.Image_QRCode) {
                Uri uri1 = (Uri)cameraData.uri;
                if (uri1 != null) {
                  data1 = uri1.toString();
                } else {
                  data1 = cameraData.label;
                }
              }

              String payloadVal;
              // Maps the symbology to a fixed prefix; undefined and unlisted types get the OTHER
              // prefix.
              if (barcodeResult.readerType == UndefinedSymbology.Undefined) {
                payloadVal = "Barcode.OTHER.DEFAULT.v0.";
              } else {
                switch ((ImageSymbology)barcodeResult.readerType) {
                  case Image_1D_UPCA:
                    payloadVal = "Barcode.UPCA.DEFAULT.v0.";
                    break;
                  case Image_1D_UPCE:
                    payloadVal = "Barcode.UPCE.DEFAULT.v0.";
                    break;
                  case Image_1D_EAN13:
                    payloadVal = "Barcode.EAN13.DEFAULT.v0.";
                    break;
                  case Image_1D_EAN8:
                    payloadVal = "Barcode.EAN8.DEFAULT.v0.";
                    break;
                  case Image_1D_Code39:
                    payloadVal = "Barcode.CODE39.DEFAULT.v0.";
                    break;
                  case Image_1D_Code128:
                    payloadVal = "Barcode.CODE128.DEFAULT.v0.";
                    break;
                  case Image_1D_DataBar:
                    payloadVal = "Barcode.DATABAR_OMNIDIRECTIONAL.DEFAULT.v0.";
                    break;
                  case Image_1D_DataBar_Expanded:
                    payloadVal = "Barcode.DATABAR_EXPANDED.DEFAULT.v0.";
                    break;
                  case Image_QRCode:
                    payloadVal = "Barcode.QRCODE.DEFAULT.v0.";
                    break;
                  case Image_1D_ITF_GTIN_14:
                    payloadVal = "Barcode.ITF_GTIN14.DEFAULT.v0.";
                    break;
                  case Image_1D_ITF_Variable:
                    payloadVal = "Barcode.ITF.DEFAULT.v0.";
                    break;
                  case Image_PDF417:
                    payloadVal = "Barcode.PDF417.DEFAULT.v0.";
                    break;
                  default:
                    payloadVal = "Barcode.OTHER.DEFAULT.v0.";
                }
              }

              payload = new Payload(FileNames.concat(payloadVal, data1));

              // Decoded text and squared center distance go into the frame metadata that is cloned
              // below.
              lock.put(payload.info.text, "Decode_Barcode");
              lock.put(barcodeResult.centerDistance, "DistanceFromCenterSquared");

              // adjust read region points to reflect real world location using cand region + offset
              if (region != null) {
                ArrayList<Point> anchor1 = (ArrayList<Point>) region.items;
                // Shifts points from crop coordinates to full-frame coordinates.
                if (offsetX != 0 || offsetY != 0) {
                  for (Point p : anchor1) {
                    p.offset(offsetX, offsetY);
                  }
                }

                // check for points out of frame bounds
                if (ReaderBase.hasPointInBounds(imageWidth, imageHeight, anchor1)) {
                  lock.put(anchor1, "ReadRegion");
                } else {
                  lock.entries.remove("ReadRegion");
                }
              } else {
                // A result without points must not keep the previous result's region.
                lock.entries.remove("ReadRegion");
              }

              ParameterMap metadata = new ParameterMap();
              // A clone, so each result keeps its own snapshot even as later barcodes change
              // lock.entries.
              metadata.entries = ((HashMap) lock.entries.clone());
              readRegions.getClass();
              Object regionObj = metadata.entries.get("ReadRegion");
              boolean isIntersecting;
              if (regionObj != null) {
                List newAnchor = (List) regionObj;
                Region region2 = new Region(newAnchor);
                RegionEntry newRegionEntry = new RegionEntry(payload, region2);
                boolean difPayload;
                isIntersecting = false;

                // a payload already seen in an overlapping region is skipped
                for (RegionEntry knownRegion : (ArrayList<RegionEntry>) readRegions.items) {
                  difPayload = knownRegion.payload.equals(newRegionEntry.payload);
                  if (difPayload) {
                    Region rRegion = newRegionEntry.region;
                    // Two regions count as overlapping when either one contains the other's
                    // anchor.
                    if (!knownRegion.region.contains((Point) rRegion.anchor) && !rRegion.contains((Point) knownRegion.region.anchor)) {
                      continue;
                    }

                    isIntersecting = true;
                    break;
                  }
                }

                if (isIntersecting) {
                  // A repeat is skipped entirely: it is not added to readRegions and not reported.
                  continue;
                }
                readRegions.items.add(newRegionEntry);
              }

              // True when the payload differs from the last reported one.
              isIntersecting = !payload.equals(lastResult.payload);
              lastResult.payload = payload;
              results.update(payload, metadata, isIntersecting);
            }

            // Emptied after each frame, so repeats are detected only within a single frame.
            readRegions.items.clear();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      readPerformance.recordSample(readEndEntry);
    }
  }

  @Override
  public final void stop() {
    super.stop();
    // The native handle is freed after super.stop, and zeroing it marks the reader as
    // uninitialized.
    nativeUninitialize(this.nativeHandle);
    this.nativeHandle = 0L;
  }

  private native long nativeInitialize(int typeMask);
  private native String nativeReadImageSP(long handle, Object dataBuffer, int width, int height, int stride, int offsetX, int offsetY, int w, int h, int pixelFormat, boolean isInverted, int rotation);
  private native String nativeReadImageP(long handle, Object yData, Object uData, Object vData, int width, int height, int yStride, int yPixelStride, int uvStride, int uvPixelStride, int offsetX, int offsetY, int w, int h, int pixelFormat, boolean isInverted, int rotation);
  private native void nativeUninitialize(long handle);
  private native void nativeSetOptions(long handle, boolean enableUPCAExpansion, int searchCenterSize, int itfLen, int option20);
}
