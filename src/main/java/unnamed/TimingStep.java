package unnamed;

// Timing points recorded per placement
public enum TimingStep {
    /**
     * T0 to T3 fill start, request built, response received and callback posted. T8 has no
     * TimingRecord field.
     */
    T0,
    T1,
    T2,
    T3,
    T4,
    T5,
    T6,
    T7,
    T8
}
