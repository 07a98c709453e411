/*
 * Turns blocks of 16-bit PCM samples into one loudness percentage per 20 ms slot, kept in a
 * rolling list that getLevel reads by time, and counts clipped slots so isOverloaded can report
 * lasting clipping.
 */
package com.seldezo.audio;

import com.seldezo.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class AudioLevelMeter
{
    private static final int FPS = 50;
    private static final int OVERLOAD_THRESHOLD = 30; // percents
    private static final int MAX_VALUES = FPS * 10; // 10 seconds
    private final Logger _logger;
    private int _framesPerValue;
    private final List<Integer> _levels;
    private int _startOffset = 0;
    private int _overloadCount = 0;
    private int _totalCount = 0;

    public AudioLevelMeter(Logger logger, int frequency)
    {
        _logger = logger;
        // Samples per level value; at 8000 Hz this is 8000 / 50 = 160, one value every 20 ms.
        _framesPerValue = frequency / FPS;
        _levels = new ArrayList<>();
    }

    public void addSamples(short[] samples)
    {
        if (samples == null || samples.length < _framesPerValue) {
            _logger.write("Not enough samples");
            return;
        }
        int frames = samples.length / _framesPerValue;
        int tail = samples.length % _framesPerValue;
        if (tail > 0)
            _logger.write("Hanging tail: " + tail);

        synchronized (this) {
            // Once more than 500 values are held, 250 are dropped and the offset grows by 250 * 20
            // = 5000 ms, so times still map to the right index.
            if (_levels.size() > MAX_VALUES) {
                // Drop the older half and shift the time origin by its duration
                _startOffset += (MAX_VALUES / 2) * (1000 / FPS);
                int toRemove = MAX_VALUES / 2;
                for (int i = 0; i < toRemove; i++)
                    _levels.remove(0);
            }
        }
        for (int offset = 0, sampleIndex = 0; offset < frames; offset++) {
            double peak = Short.MIN_VALUE;
            double avg = 0;
            for (int i = 0; i < _framesPerValue; i++, sampleIndex++) {
                double v = Math.abs(samples[sampleIndex]);
                peak = Math.max(peak, v);
                avg += v;
            }
            // Weights the mean absolute value at 20% and the peak at 80%; peak 16384 and mean 8192
            // give 1638.4 + 13107.2 = 14745.6, which the next line scales to 45.
            avg = (avg * .2 / _framesPerValue) + (peak * .8);

            int value = (int)(avg * 100 / Short.MAX_VALUE);
            synchronized (this) {
                _totalCount++;
                if (peak > Short.MAX_VALUE - 1)
                    _overloadCount++;
                _levels.add(value);
            }
        }
    }

    public List<Integer> getAllLevels()
    {
        synchronized (this) {
            return new ArrayList<>(_levels);
        }
    }

    public synchronized int getLevel(int milliseconds)
    {
        // With a 5000 ms offset, 5100 ms gives index 100 * 50 / 1000 = 5; earlier or later times
        // return 0.
        int index = (milliseconds - _startOffset) * FPS / 1000;
        if (index < 0 || index >= _levels.size())
            return 0;
        return _levels.get(index);
    }

    public synchronized boolean isOverloaded()
    {
        // True only after more than 50 values and when clipped slots exceed 30% of all values ever
        // counted, including trimmed ones.
        return (_totalCount > FPS && OVERLOAD_THRESHOLD * _totalCount < _overloadCount * 100);
    }
}
