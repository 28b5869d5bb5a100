package org.libpag;

/**
 * Stand-in for libpag (com.tencent.tav:libpag, a native renderer that can't run on the JVM): a plain
 * stand-in that decodes and draws nothing. A file loads as a one-second, 30 fps composition of no
 * size whose layers are two image layers, the picture slots of a share template (before and after); a
 * player renders none of its frames.
 */
public class PAGLayer {
}
