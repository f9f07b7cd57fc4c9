// Stand-in for the Baidu mobads SDK's landing-page font size.
package com.baidu.mobads.nativecpu;

public enum CpuLpFontSize { REGULAR }
