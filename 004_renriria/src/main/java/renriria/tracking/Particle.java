/*
 * A mutable record for one tracked particle. It holds a position, ellipse and shape measures, an
 * area and a similarity weight. A motion model sets the weight as the inverse of a distance. The
 * copy constructor and copy transfer all eight fields. Because every field is a primitive double,
 * a copy never shares state with its source.
 */
package renriria.tracking;

import renriria.tracking.dynamics.MotionModel;

// Objeto utilizado para o rastreamento das partículas

public class Particle {
    private double x, y /*posição*/, minorAxis, majorAxis, angle, circularity, weight /*similaridade*/, area;

    public Particle() {
    }

    /**
     * The int coordinates are widened to double. Every other field starts at 0.
     */
    public Particle(int x, int y) {
        this.setX(x);
        this.setY(y);
    }

    public Particle(Particle particle) {
        this.copy(particle);
    }

    public void weighting(Particle particle, MotionModel motionMode) {
        // Utiliza distância para definir similaridade entre as partículas
        weight = 1.0 / motionMode.getEuclidianDistance(this, particle);
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setMajorAxis(double majorAxis) {
        this.majorAxis = majorAxis;
    }

    public void setMinorAxis(double minorAxis) {
        this.minorAxis = minorAxis;
    }

    public void setCircularity(double circularity) {
        this.circularity = circularity;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getWeight() {
        return this.weight;
    }

    public double getMajorAxis() {
        return this.majorAxis;
    }

    public double getMinorAxis() {
        return this.minorAxis;
    }

    public double getCircularity() {
        return this.circularity;
    }

    public double getArea() {
        return this.area;
    }

    public double getAngle() {
        return this.angle;
    }

    /**
     * The source must not be null. This overwrites every field, including weight, so it fully
     * replaces the particle's previous state.
     */
    public void copy(Particle particle) {
        this.x = particle.getX();
        this.y = particle.getY();
        this.weight = particle.getWeight();
        this.majorAxis = particle.getMajorAxis();
        this.minorAxis = particle.getMinorAxis();
        this.angle = particle.getAngle();
        this.circularity = particle.getCircularity();
        this.area = particle.getArea();
    }

}
