package unnamed;

/** Times (ms) of the steps T0–T7 of one ad request, recorded by AdTimings. */
public final class TimingRecord {
    public double T0start;
    public double T1requestBuilt;
    public double T2responseReceived;
    public double T3callbackPassedToMain;
    public double T4timing;
    public double T5timing;
    public double T6timing;
    public double T7timing;
}
