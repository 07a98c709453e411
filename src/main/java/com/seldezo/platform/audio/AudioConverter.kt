package com.seldezo.platform.audio

/**
 * Wraps one native converter identified by an Int handle, where 0 means none or released.
 */
class AudioConverter
    (private val inputSampleRate: Int,
     private val outputSampleRate: Int) {

    private var converterHandle: Int = 0

    // Creates a new native converter instance
    private external fun newInstance(sampleRateIn: Int, sampleRateOut: Int): Int

    // Destroys a native converter instance
    private external fun deleteInstance(id: Int): Int

    // Processes the "in" array and return resampled data
    private external fun process(id: Int, `in`: ShortArray): ShortArray?

    // The native converter is created together with this object
    init { converterHandle = newInstance(inputSampleRate, outputSampleRate) }


    // Destroys the native converter instance
    fun release() {
        deleteInstance(converterHandle)
        // Zero marks the handle as released; the value passed to deleteInstance must not be
        // reused.
        converterHandle = 0
    }

    // Returns sample rate that was initially used to construct this class
    fun getInputSampleRate(): Int { return inputSampleRate }

    // Returns sample rate that will be returned by convert
    fun getOutputSampleRate(): Int { return outputSampleRate }

    /**
     * Resamples data to desired output rate
     * @param samples audio to resample
     * @return audio resampled audio
     */
    fun convert(samples: ShortArray): ShortArray {
        // Empty input skips the native call and returns the same array instance.
        if (samples.size == 0) {
            return samples
        }
        val out: ShortArray? = process(converterHandle, samples)
        // Callers never get null; a failed native call yields an empty array.
        return out ?: ShortArray(0)
    }
}
