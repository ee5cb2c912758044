/*
 * Model of events grouped per objective. EventsObjectives holds an objective id and a list of
 * EventsData, and each EventsData holds names, a node id and its Event list, where each Event has
 * a state, from and to dates and a duration. EventsData and Event implement Parcelable so they can
 * travel in Intents or Bundles. EventsObjectives does not implement Parcelable. In each Parcelable
 * class, the field order written by writeToParcel must match the order read back by its Parcel
 * constructor.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EventsObjectives {

    private int objetivo_id;
    private List<EventsData> data;

    public int getObjetivo_id() {
        return objetivo_id;
    }

    public void setObjetivo_id(int objetivo_id) {
        this.objetivo_id = objetivo_id;
    }

    public List<EventsData> getData() {
        return data;
    }

    public void setData(List<EventsData> data) {
        this.data = data;
    }

    public static class EventsData implements Parcelable{

        private String nombre;
        private String nombre_mobile;
        private List<Event> events;
        private String nodo_id;


        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getNombre_mobile() {
            return nombre_mobile;
        }

        public void setNombre_mobile(String nombre_mobile) {
            this.nombre_mobile = nombre_mobile;
        }

        public List<Event> getEvents() {
            return events;
        }

        public void setEvents(List<Event> events) {
            this.events = events;
        }

        public String getNodo_id() {
            return nodo_id;
        }

        public void setNodo_id(String nodo_id) {
            this.nodo_id = nodo_id;
        }

        @Override
        public int describeContents() {
            // 0 means no file descriptors are among the written contents.
            return 0;
        }

        /**
         * Writes nombre, nombre_mobile, events and nodo_id in that order. The Parcel constructor
         * must read them in the same order, or the values would shift into the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nombre);
            dest.writeString(this.nombre_mobile);
            // writeList writes each Event as a generic Parcel value. Because Event is Parcelable,
            // its class name is stored with it, so it can be recreated on read.
            dest.writeList(this.events);
            dest.writeString(this.nodo_id);
        }

        public EventsData() {
        }

        protected EventsData(Parcel in) {
            this.nombre = in.readString();
            this.nombre_mobile = in.readString();
            // readList appends into an existing list, so an empty ArrayList is created first. The
            // Event class loader lets the parcel resolve the stored Event class.
            this.events = new ArrayList<Event>();
            in.readList(this.events, Event.class.getClassLoader());
            this.nodo_id = in.readString();
        }

        /**
         * The Parcelable framework looks up this public static CREATOR field to rebuild EventsData
         * from a Parcel and to size arrays of it.
         */
        public static final Parcelable.Creator<EventsData> CREATOR = new Parcelable.Creator<EventsData>() {
            @Override
            public EventsData createFromParcel(Parcel source) {
                return new EventsData(source);
            }

            @Override
            public EventsData[] newArray(int size) {
                return new EventsData[size];
            }
        };
    }

    public static class Event implements Parcelable {

        private String estado;
        private String fecha_desde;
        private String fecha_hasta;
        private String duracion;

        public String getEstado() {
            return estado;
        }

        public void setEstado(String estado) {
            this.estado = estado;
        }

        public String getFecha_desde() {
            return fecha_desde;
        }

        public void setFecha_desde(String fecha_desde) {
            this.fecha_desde = fecha_desde;
        }

        public String getFecha_hasta() {
            return fecha_hasta;
        }

        public void setFecha_hasta(String fecha_hasta) {
            this.fecha_hasta = fecha_hasta;
        }

        public String getDuracion() {
            return duracion;
        }

        public void setDuracion(String duracion) {
            this.duracion = duracion;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The four strings are written in the same order that the Parcel constructor reads
            // them.
            dest.writeString(this.estado);
            dest.writeString(this.fecha_desde);
            dest.writeString(this.fecha_hasta);
            dest.writeString(this.duracion);
        }

        public Event() {
        }

        protected Event(Parcel in) {
            this.estado = in.readString();
            this.fecha_desde = in.readString();
            this.fecha_hasta = in.readString();
            this.duracion = in.readString();
        }

        /**
         * Plays the same role as the EventsData CREATOR. Creator here is the nested Parcelable
         * type, reachable by its short name because Event implements Parcelable.
         */
        public static final Creator<Event> CREATOR = new Creator<Event>() {
            @Override
            public Event createFromParcel(Parcel source) {
                return new Event(source);
            }

            @Override
            public Event[] newArray(int size) {
                return new Event[size];
            }
        };
    }
}
