/*
 * Kinds of fingerprint impression passed with each image to the native extractor.
 */
package br.com.pridatro.fingers;

public enum ImpressionType {
	nfitLiveScanPlain,
	nfitLiveScanRolled,
	nfitNonliveScanPlain,
	nfitNonliveScanRolled,
	nfitLatentImpression,
	nfitLatentTracing,
	nfitLatentPhoto,
	nfitLatentLift,
	nfitSwipe,
	nfitLiveScanContactless;
}
