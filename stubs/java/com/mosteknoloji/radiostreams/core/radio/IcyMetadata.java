/*
 * Stand-in for the radio streams library's IcyMetadata (com.mosteknoloji.radiostreams.core.radio),
 * which no registry serves: the stream's song data handed to RadioChangeListener. Android's
 * MediaPlayer does not read the stream's metadata, so this stand-in never sends one.
 */
package com.mosteknoloji.radiostreams.core.radio;

public class IcyMetadata {
}
