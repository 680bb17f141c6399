/*
 * Loads a native ad from the InLoco network and exposes its text and image URLs as named assets.
 * load gets the ad unit from InLocoHelper, which also initialises the SDK once. It then creates
 * the impression tracker and sends an asynchronous request, and the listener stores the response
 * and fills the assets before reporting success. attachToLayout wires the tracker and a click
 * handler to the host layout, and the tracker's callback reports impressions back to the network.
 * unloadInternal drops the tracker and the response, so isReady turns false again.
 */
package com.taltator.addapptr.ad.nativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.inlocomedia.android.ads.AdError;
import com.inlocomedia.android.ads.AdRequest;
import com.inlocomedia.android.ads.nativeads.NativeAdManager;
import com.inlocomedia.android.ads.nativeads.NativeAdResponse;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.NativeAd;
import com.taltator.addapptr.ad.networkhelpers.InLocoHelper;
import com.taltator.addapptr.module.NativeAdViewImpressionTracker;
import com.taltator.addapptr.module.TargetingInformation;

public class InLocoNativeAd extends NativeAd implements NativeAdViewImpressionTracker.NativeAdViewImpressionListener {

	private NativeAdViewImpressionTracker impressionTracker;
	private NativeAdResponse loadedNativeAd;

	@Override
	public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
		super.load(activity, adId, size, targetingInformation);
		String adUnit;
		try {
			// A key without two parts, or one with another app id, throws here; the failure goes
			// to the listener and load returns false without sending any request.
			adUnit = InLocoHelper.initAndExtractAdUnit(adId, activity.getApplication());
		} catch (Exception e) {
			notifyListenerThatAdFailedToLoad(e.getMessage());
			return false;
		}
		AdRequest adRequest = new AdRequest();
		adRequest.setAdUnitId(adUnit);

		// Created before the request goes out, so it already exists when attachToLayout runs; this
		// object receives its impression callback.
		impressionTracker = new NativeAdViewImpressionTracker(0, 0, this);

		NativeAdManager.requestAd(activity, adRequest, createListener());
		return true;
	}

	private NativeAdManager.RequestListener createListener() {
		return new NativeAdManager.RequestListener() {
			@Override
			public void onAdReceived(NativeAdResponse nativeAdResponse) {
				// Stored first because isReady, the click handler and the impression callback all
				// depend on it.
				loadedNativeAd = nativeAdResponse;
				setAsset("headline", nativeAdResponse.getTitle());
				setAsset("description", nativeAdResponse.getDescription());
				setAsset("cta", nativeAdResponse.getCallToAction());
				setAsset("icon", nativeAdResponse.getIconUrl());
				setAsset("main", nativeAdResponse.getMainImageUrl());
				// Reported only after all five assets are set, so listeners can read them at once.
				notifyListenerThatAdWasLoaded();
			}

			@Override
			public void onAdError(AdError adError) {
				notifyListenerThatAdFailedToLoad(adError.toString());
			}
		};
	}

	@Override
	public void attachToLayout(ViewGroup viewGroup, View logo, View privacyOptionsButton) {
		super.attachToLayout(viewGroup, logo, privacyOptionsButton);
		if (viewGroup != null) {
			impressionTracker.attachToView(viewGroup);
			viewGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyListenerThatAdWasClicked();
					loadedNativeAd.performClick(v.getContext());
				}
			});
		}
	}

	@Override
	public void unloadInternal() {
		super.unloadInternal();
		// The tracker is still null if load failed before creating it, so unloading must not
		// assume it exists.
		if (impressionTracker != null) {
			impressionTracker.destroy();
			impressionTracker = null;
		}
		loadedNativeAd = null;
	}

	@Override
	public boolean isReady() {
		return loadedNativeAd != null;
	}

	@Override
	public View getBrandingLogo() {
		return null;
	}

	@Override
	public boolean isExpired() {
		return false;
	}

	@Override
	public void onImpressionDetected() {
		// The listener is told about the impression even after unload; the network is told only
		// while a response is still held.
		notifyListenerThatAdIsShown();
		if (loadedNativeAd != null) {
			loadedNativeAd.registerImpression(getActivity());
		}
	}

}
