package Moca;

/**
 * A data manager whose model is written in the language of the Monte Carlo engine (laws "Delay12"
 * and "Fire12", code of the guards and assertions).
 */
public interface Moca12Manager {
}
