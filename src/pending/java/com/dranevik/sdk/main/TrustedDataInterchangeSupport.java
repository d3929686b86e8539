package com.dranevik.sdk.main;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class TrustedDataInterchangeSupport {

    /**
     * Matching is exact on the full package name.
     */
    static final List<String> sTrustedPackages = new ArrayList<>();

    static {
        sTrustedPackages.add("com.dranevik.promoapp");
    }

    static boolean isPackageTrusted(String packageName) {
        return sTrustedPackages.contains(packageName);
    }

    static Bundle hotToBundle(DataManager.ModelHot_402 hotProposal) {
        Bundle bundle = new Bundle();
        bundle.putInt("hot_proposal_id", hotProposal.hotProposalId);
        // Only the coordinates are guarded; a null proposalFence leaves latitude and longitude out
        // of the bundle while the other keys are still written.
        try {
            bundle.putDouble("latitude", hotProposal.proposalFence.latitude);
            bundle.putDouble("longitude", hotProposal.proposalFence.longitude);
        } catch (NullPointerException ignore) {
        }
        bundle.putFloat("radius", hotProposal.radius);
        bundle.putString("text", hotProposal.text);
        bundle.putString("code", hotProposal.code);
        bundle.putDouble("bonus", hotProposal.bonus);
        bundle.putInt("duration", hotProposal.duration);
        bundle.putLong("final_time", hotProposal.finalTime);
        bundle.putLong("floor", hotProposal.floor);
        bundle.putString("public_name", hotProposal.publicName);
        bundle.putString("address", hotProposal.address);
        bundle.putByteArray("logotype", hotProposal.logotype);
        bundle.putByteArray("photo", hotProposal.photo);
        bundle.putString("direction_outside", hotProposal.directionOutside);
        bundle.putString("direction_inside", hotProposal.directionInside);
        bundle.putString("direction_lost", hotProposal.directionLost);
        bundle.putInt("dos_payoff_amount", hotProposal.dosPayoffAmount);
        bundle.putLong("friend_count", hotProposal.friendCount);

        return bundle;
    }
}
