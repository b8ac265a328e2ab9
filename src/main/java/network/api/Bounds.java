package network.api;

public class Bounds {
    public float top;
    public float left;
    public float bottom;
    public float right;
}
