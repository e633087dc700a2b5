/*
 * Resolves barcode values from decoded KE/WOM1 payload info, overriding PayloadResolver.
 * ensurePayloadInfo decodes the barcode text once into payloadInfo and fills the inherited
 * dataBarInfos from its GS1 string. The getters return payloadInfo fields, or fall back to the
 * base AI lookup, only after that decode succeeds.
 */
package com.talbemex.dms.internal.payload;

import barcode.talbemex.Symbology;
import barcode.talbemex.SymbolData;

import barcode.model.Barcode;

public final class PayloadInfoResolver extends PayloadResolver {
    public PayloadInfo payloadInfo;

    public PayloadInfoResolver(Barcode barcode) {
        super(barcode);
    }

    @Override
    public final SymbolData getResult() {
        SymbolData result = null;
        // Checks run in order: a valid PrintID of version v5 or v6, a ContainerID of v0 or v5, a
        // secure watermark, and only then the decoded payload.
        if (barcode.isPrintId() && (barcode.version.contains("v5") || barcode.version.contains("v6")) && !barcode.isInvalid()) {
            result = new SymbolData(Symbology.PrintID, barcode.data);
        } else if (barcode.isContainerId() && (barcode.version.contains("v0") || barcode.version.contains("v5"))) {
            result = new SymbolData(Symbology.ContainerID, barcode.data);
        } else if (barcode.isSecureWatermark()) {
            result = new SymbolData(Symbology.SecureDigitalWatermark, barcode.text);
        } else if (ensurePayloadInfo()) {
            boolean validSchemeID = true;
            Symbology pi_type = Symbology.GS1_List;
            // E.g. dataCarrier 2 gives EAN_8, 4 keeps GS1_List, and -1 or any unknown code gives a
            // null result.
            switch (payloadInfo.dataCarrier) {
                case PayloadInfo.dataCarrierUPCA: pi_type = Symbology.UPC_A; break;
                case PayloadInfo.dataCarrierUPCE: pi_type = Symbology.UPC_E; break;
                case PayloadInfo.dataCarrierEAN8: pi_type = Symbology.EAN_8; break;
                case PayloadInfo.dataCarrierEAN13: pi_type = Symbology.EAN_13; break;
                case PayloadInfo.dataCarrierOther: break;
                default: validSchemeID = false;
            }
            if (validSchemeID) {
                result = new SymbolData(pi_type, payloadInfo.compatibleValue);
            }
        }
        return result;
    }

    @Override
    public final String getValueForAI(String applicationIdentifier) {
        // The base lookup calls hasDataBarInfo, which here also decodes the payload, then searches
        // dataBarInfos; these stay null when the payload has no GS1 string.
        return ensurePayloadInfo() ? super.getValueForAI(applicationIdentifier) : null;
    }

    @Override
    public final boolean hasDataBarInfo() {
        return ensurePayloadInfo();
    }

    @Override
    public final String getEan8() {
        String result = null;
        String gtin14 = getGtin14();
        if (gtin14 != null) {
            // E.g. GTIN-14 00000012345670 gives the EAN-8 12345670.
            if (gtin14.startsWith("000000")) {
                result = gtin14.substring(6);
            }
        }
        return result;
    }

    @Override
    public final String getInternalRef() {
        return ensurePayloadInfo() ? payloadInfo.extraData : null;
    }


    @Override
    public final String getGs1Data() {
        if (barcode.isInvalid()) return null;
        return ensurePayloadInfo() ? payloadInfo.gs1 : null;
    }

    @Override
    public final String getGtin14() {
        if (barcode.isInvalid()) return null;
        return ensurePayloadInfo() ? payloadInfo.gtin14 : null;
    }

    @Override
    public final String getUpce() {
        if (barcode.isInvalid()) return null;
        return ensurePayloadInfo() ? payloadInfo.upce : null;
    }

    public final boolean ensurePayloadInfo() {
        // A failed decode is not cached, so each later call decodes the barcode text again.
        if (payloadInfo == null) {
            payloadInfo = PayloadInfo.fromPayload(barcode.text);
            if (payloadInfo != null) {
                String gs1String = payloadInfo.gs1;
                // Skipped when gs1 is null or empty, leaving dataBarInfos as it was.
                if (gs1String != null && gs1String.length() != 0) {
                    dataBarInfos = DataBarInfo.getDataBarInfoForGs1String(gs1String);
                }
            }
        }
        return payloadInfo != null;
    }
}
