/*
 * Holds one monitored objective as parsed from the API, with its interval and service nested as
 * their own Parcelable classes, so the whole object can be passed between Android components
 * through a Parcel. writeToParcel and the Parcel constructor form a pair: each handles the fields
 * in one fixed sequence, and the nested types are flattened inside the outer parcel through their
 * own CREATOR. The getters and setters only read and replace fields, with no checks or copies.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import android.os.Parcel;
import android.os.Parcelable;

public class UserObjectives implements Parcelable {

    /**
     * id del objetivo
     */
    private int objetivo_id;
    /**
     * Nombre asociado al objetivo
     */
    private String nombre;
    /**
     * fecha de creación
     */
    private String fecha_creacion;
    /**
     * fecha de ultima modificacion
     */
    private String fecha_modificacion;
    /**
     * consultar campo intervalo
     */
    private Intervalo intervalo;
    /**
     * Lista de ids de nodos seleccionados
     */
    private int[] monitores;
    /**
     * consultar campo servicio
     */
    private Servicio servicio;
    /**
     * service level agrement
     */
    private double sla_ok;
    /**
     * service level agrement
     */
    private double sla_error;

    public int getObjetivo_id() {
        return objetivo_id;
    }

    public void setObjetivo_id(int objetivo_id) {
        this.objetivo_id = objetivo_id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFecha_creacion() {
        return fecha_creacion;
    }

    public void setFecha_creacion(String fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public String getFecha_modificacion() {
        return fecha_modificacion;
    }

    public void setFecha_modificacion(String fecha_modificacion) {
        this.fecha_modificacion = fecha_modificacion;
    }

    public Intervalo getIntervalo() {
        return intervalo;
    }

    public void setIntervalo(Intervalo intervalo) {
        this.intervalo = intervalo;
    }

    public int[] getMonitores() {
        return monitores;
    }

    public void setMonitores(int[] monitores) {
        this.monitores = monitores;
    }

    public Servicio getServicio() {
        return servicio;
    }

    public void setServicio(Servicio servicio) {
        this.servicio = servicio;
    }

    public double getSla_ok() {
        return sla_ok;
    }

    public void setSla_ok(double sla_ok) {
        this.sla_ok = sla_ok;
    }

    public double getSla_error() {
        return sla_error;
    }

    public void setSla_error(double sla_error) {
        this.sla_error = sla_error;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances;
     * createFromParcel hands the parcel to the protected constructor, and newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<UserObjectives> CREATOR = new Creator<UserObjectives>() {
        @Override
        public UserObjectives createFromParcel(Parcel in) {
            return new UserObjectives(in);
        }

        @Override
        public UserObjectives[] newArray(int size) {
            return new UserObjectives[size];
        }
    };

    /**
     * Returns 0 because none of the written fields, nested ones included, is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence here must match the read sequence in the Parcel constructor exactly,
        // since a Parcel carries no field names; swapping two lines, or adding a field on one side
        // only, shifts every later read onto the wrong bytes.
        dest.writeInt(this.objetivo_id);
        dest.writeString(this.nombre);
        dest.writeString(this.fecha_creacion);
        dest.writeString(this.fecha_modificacion);
        // writeParcelable records the nested object's class name before its data, and writes a
        // marker instead when the field is null, so a missing interval or service comes back as
        // null.
        dest.writeParcelable(this.intervalo, flags);
        // writeIntArray stores the length followed by the values, so monitores {3, 7} becomes 2,
        // 3, 7; a null array is written as length -1, and createIntArray turns that back into
        // null.
        dest.writeIntArray(this.monitores);
        dest.writeParcelable(this.servicio, flags);
        dest.writeDouble(this.getSla_ok());
        dest.writeDouble(this.getSla_error());
    }

    protected UserObjectives(Parcel in) {
        this.objetivo_id = in.readInt();
        this.nombre = in.readString();
        this.fecha_creacion = in.readString();
        this.fecha_modificacion = in.readString();
        // The nested type's class loader is passed so readParcelable can resolve the class name
        // written by writeParcelable and call that type's CREATOR.
        this.intervalo = in.readParcelable(Intervalo.class.getClassLoader());
        this.monitores = in.createIntArray();
        this.servicio = in.readParcelable(Servicio.class.getClassLoader());
        this.sla_ok = in.readDouble();
        this.sla_error = in.readDouble();
    }

    /**
     * Nested Parcelable for the objective's interval; both its write and read sides handle the id
     * first and the value second.
     */
    public static class Intervalo implements Parcelable {
        /**
         * Id valor minutos del intervalo
         */
        private int intervalo_id;
        /**
         * Valor en minutos del intervalo
         */
        private String valor;

        public int getIntervalo_id() {
            return intervalo_id;
        }

        public void setIntervalo_id(int intervalo_id) {
            this.intervalo_id = intervalo_id;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        public final static Creator<Intervalo> CREATOR = new Creator<Intervalo>() {
            @Override
            public Intervalo createFromParcel(Parcel in) {
                return new Intervalo(in);
            }

            @Override
            public Intervalo[] newArray(int size) {
                return new Intervalo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.intervalo_id);
            dest.writeString(this.valor);
        }

        protected Intervalo(Parcel in) {
            this.intervalo_id = in.readInt();
            this.valor = in.readString();
        }
    }

    /**
     * Nested Parcelable for the service; the write and read sides both handle the id first and the
     * name second.
     */
    public static class Servicio implements Parcelable {
        /**
         * id asociadao al servicio
         */
        private int servicio_id;
        /**
         * Nombre del servicio
         */
        private String nombre;

        public int getServicio_id() {
            return servicio_id;
        }

        public void setServicio_id(int servicio_id) {
            this.servicio_id = servicio_id;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public final static Creator<Servicio> CREATOR = new Creator<Servicio>() {
            @Override
            public Servicio createFromParcel(Parcel in) {
                return new Servicio(in);
            }

            @Override
            public Servicio[] newArray(int size) {
                return new Servicio[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.servicio_id);
            dest.writeString(this.nombre);
        }

        protected Servicio(Parcel in) {
            this.servicio_id = in.readInt();
            this.nombre = in.readString();
        }
    }
}
