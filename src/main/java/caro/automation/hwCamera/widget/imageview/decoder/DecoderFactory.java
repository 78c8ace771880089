package caro.automation.hwCamera.widget.imageview.decoder;

/**
 * Factory for image decoding classes, producing {@link ImageDecoder} or
 * {@link ImageRegionDecoder} instances depending on the decoding task required.
 */
public interface DecoderFactory<T> {

    /**
     * Produce a {@link ImageDecoder} or {@link ImageRegionDecoder} instance.
     *
     * @return an instance of a class implementing {@link ImageDecoder} or {@link ImageRegionDecoder}.
     * @throws IllegalAccessException if decoder class or constructor not accessible.
     * @throws InstantiationException if the decoder class cannot be instantiated for any other reason.
     */
    T make() throws IllegalAccessException, InstantiationException;

}
