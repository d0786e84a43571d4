/*
 * Swaps in an EncryptPatternLayout that carries the encoder's pattern, header flag, context and a
 * fixed key. It starts that layout before the base encoder starts, so every record the encoder
 * writes passes through the encryption step.
 */
package com.melvenix.android.logger;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.pattern.PatternLayoutEncoderBase;

public class EncryptPatternLayoutEncoder extends
		PatternLayoutEncoderBase<ILoggingEvent> {

	@Override
	public void start() {
		EncryptPatternLayout patternLayout = new EncryptPatternLayout();
		patternLayout.setContext(context);
		patternLayout.setPattern(getPattern());
		patternLayout.setOutputPatternAsHeader(outputPatternAsHeader);
		// 给 patternLayout 传入加密密钥
		patternLayout.setKey("LOG_ENCRYPT_KEY");
		patternLayout.start();
		layout = patternLayout;
		super.start();
	}
}
