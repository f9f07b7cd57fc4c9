/*
 * Wraps another producer so that, for each result it emits, the downstream consumer gets
 * newResult.r() when Rx.X(newResult) is true and null otherwise, with the status passed through
 * unchanged.
 */
package unnamed;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.ProducerContext;

/**
 * Hands on the byte buffer of each valid encoded image result.
 */
public class ByteBufferProducer
		implements oz<su<PooledByteBuffer>> {

	public final oz<Rx> producer;

	public ByteBufferProducer(oz<Rx> producer) {
		this.producer = producer;
	}

	@Override
	public void b(Consumer<su<PooledByteBuffer>> consumer,
                               ProducerContext context) {
		producer.b(new ByteBufferConsumer(consumer), context);
	}

	public class ByteBufferConsumer
			extends Qy<Rx, su<PooledByteBuffer>> {

		public ByteBufferConsumer(Consumer<su<PooledByteBuffer>> consumer) {
			super(consumer);
		}

		@Override
		public void i(Rx newResult, int status) {
			su<PooledByteBuffer> byteBufferRef = null;
			try {
				if (Rx.X(newResult)) {
					byteBufferRef = newResult.r();
				}
				q().b(byteBufferRef, status);
			} finally {
				// Runs su.r on the reference, null or not, even when delivery throws.
				su.r(byteBufferRef);
			}
		}
	}
}
