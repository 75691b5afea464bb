/*
 * Keeps one editable copy of the member fields read from User, cached in a static slot.
 * getInstance rebuilds the copy when the member id it was taken from no longer matches. Unlike in
 * User, every field is per instance, so setters on the copy leave User's scalar fields alone, but
 * the two lists are shared by reference with User. The constructor resets the fields through
 * initUser, then copies them from User, or fills fixed values when given null. raz saves the
 * notifications token into the static token and resets the copy, so the next getInstance rebuilds
 * it.
 */
package com.dalsanex.android.mvec.beans;

import java.util.ArrayList;

public class UserTmp {

    /**
     * The constructor never copies it from User, so it stays null until setNotificationsToken is
     * called. initUser leaves it as it is.
     */
    private String notificationsToken;
    private String idMemb;
    private String titreMemb;
    private String nomMemb;
    private String prenomMemb;
    private String naissanceMemb;
    private String telephoneMemb;
    private String emailMemb;
    private String passMemb;
    /**
     * Has no counterpart in User. The constructor always sets it to an empty string, and initUser
     * leaves it as it is.
     */
    private String newPassMemb;
    private String ibanMemb;
    private String bicMemb;
    private String optinIbanBic;
    private String optinInfoMailMemb;
    private String optinNotifMailMemb;
    private String optinInfoSmsMemb;
    private String optinNotifSmsMemb;
    private String pseudoMemb;
    private String photoMemb;

    private String IdAdresse;

    private String residenceBatimentAdresse;
    private String numeroAdresse;
    private String typeVoieAdresse;
    private String cpAdresse;
    private String villeAdresse;
    private String paysAdresse;

    /**
     * Package-private, unlike the other fields. After a copy from User, they are the very lists
     * User holds.
     */
    ArrayList<EnseigneInformation> listeEnseignesInformation;
    ArrayList<MarqueInformation> listeMarquesInformation;

    private static UserTmp user = null;

    private static String token;

    /**
     * Calls initUser first, so any field the chosen branch skips keeps its initUser value. For
     * example, optinIbanBic stays "0" in the null branch. The getters on u return User's static
     * fields whatever instance is passed. Given null, the optin info/notif flags become empty
     * strings rather than "0", and idMemb and IdAdresse become "0".
     */
    private UserTmp(User u) {
        initUser();
        if (u != null){
            setIdMemb(u.getIdMemb());
            setTitreMemb(u.getTitreMemb());
            setPrenomMemb(u.getPrenomMemb());
            setNomMemb(u.getNomMemb());
            setNaissanceMemb(u.getNaissanceMemb());
            setTelephoneMemb(u.getTelephoneMemb());
            setEmailMemb(u.getEmailMemb());
            setPassMemb(u.getPassMemb());
            setNewPassMemb("");
            setIbanMemb(u.getIbanMemb());
            setBicMemb(u.getBicMemb());
            setOptinIbanBic(u.getOptinIbanBic());
            setOptinInfoMailMemb(u.getOptinInfoMailMemb());
            setOptinInfoSmsMemb(u.getOptinInfoSmsMemb());
            setOptinNotifMailMemb(u.getOptinNotifMailMemb());
            setOptinNotifSmsMemb(u.getOptinNotifSmsMemb());
            setPseudoMemb(u.getPseudoMemb());
            setPhotoMemb(u.getPhotoMemb());

            setIdAdresse(u.getIdAdresse());
            setResidenceBatimentAdresse(u.getResidenceBatimentAdresse());
            setNumeroAdresse(u.getNumeroAdresse());
            setTypeVoieAdresse(u.getTypeVoieAdresse());
            setCpAdresse(u.getCpAdresse());
            setVilleAdresse(u.getVilleAdresse());
            setPaysAdresse(u.getPaysAdresse());

            // Shares User's list objects rather than copying them, so adding to this copy's lists
            // also changes User's lists.
            setListeEnseignesInformation(u.getListeEnseignesInformation());
            setListeMarquesInformation(u.getListeMarquesInformation());
        }
        else{
            // Uses "0", which matches what getInstance compares against when u is null, so later
            // getInstance(null) calls reuse this copy.
            setIdMemb("0");
            setTitreMemb("");
            setPrenomMemb("");
            setNomMemb("");
            setNaissanceMemb("");
            setTelephoneMemb("");
            setEmailMemb("");
            setPassMemb("");
            setNewPassMemb("");
            setIbanMemb("");
            setBicMemb("");
            setOptinInfoMailMemb("");
            setOptinInfoSmsMemb("");
            setOptinNotifMailMemb("");
            setOptinNotifSmsMemb("");
            setPseudoMemb("");
            setPhotoMemb("");

            setIdAdresse("0");
            setResidenceBatimentAdresse("");
            setNumeroAdresse("");
            setTypeVoieAdresse("");
            setCpAdresse("");
            setVilleAdresse("");
            setPaysAdresse("");

            setListeEnseignesInformation(new ArrayList<>());
            setListeMarquesInformation(new ArrayList<>());
        }

    }

    /**
     * A copy of u, made again when u holds another member than the copy.
     */
    public static UserTmp getInstance(User u){
        // Compares u's id, or "0" when u is null, with the cached copy's id. Example: if the copy
        // holds "42", a u with id "42" gets back the same copy with its edits kept, while a u with
        // id "57" replaces it with a fresh copy. u.getIdMemb() must not be null, since equals is
        // called on it.
        if (user == null || !(u == null ? "0" : u.getIdMemb()).equals(user.getIdMemb())){
            user = new UserTmp(u);
        }
        return user;
    }

    /**
     * Has no effect before the first getInstance. Otherwise it copies the notifications token into
     * the static token, then resets the copy to the initUser defaults, so the next getInstance
     * makes a new copy of User.
     */
    public static void raz(){
        if (user != null){
            token = user.getNotificationsToken();
            // Resets in place rather than dropping the copy, so holders of this object see the
            // reset fields. titreMemb, newPassMemb and notificationsToken keep their values.
            user.initUser();
        }
    }

    /**
     * Same in-place reset as raz, but it does not save the notifications token.
     */
    public void clear(){
        initUser();
    }

    /**
     * An instance method, unlike User.initUser. It sets idMemb to an empty string rather than "0",
     * so after a reset any User id such as "0" differs and getInstance rebuilds the copy. It swaps
     * in new empty lists, so User's lists, shared after a copy, keep their contents.
     */
    public void initUser(){
        idMemb = "";
        nomMemb = "";
        prenomMemb = "";
        naissanceMemb = "";
        telephoneMemb = "";
        emailMemb = "";
        passMemb = "";
        ibanMemb = "";
        bicMemb = "";
        optinIbanBic = "0";
        optinInfoSmsMemb = "0";
        optinInfoMailMemb = "0";
        optinNotifSmsMemb = "0";
        optinNotifMailMemb = "0";
        pseudoMemb = "";
        photoMemb = "";
        IdAdresse = "";
        residenceBatimentAdresse = "";
        numeroAdresse = "";
        typeVoieAdresse = "";
        cpAdresse = "";
        villeAdresse = "";
        paysAdresse = "";
        listeEnseignesInformation = new ArrayList<>();
        listeMarquesInformation = new ArrayList<>();
    }

    public String getNotificationsToken() {
        return notificationsToken;
    }

    public void setNotificationsToken(String notificationsToken) {
        this.notificationsToken = notificationsToken;
    }

    public String getIdMemb() {
        return idMemb;
    }

    /**
     * Changing the id on the cached copy also changes what getInstance compares. A later call with
     * the original member's id then rebuilds the copy and drops its edits.
     */
    public void setIdMemb(String idMemb) {
        this.idMemb = idMemb;
    }

    public String getTitreMemb() {
        return titreMemb;
    }

    public void setTitreMemb(String titreMemb) {
        this.titreMemb = titreMemb;
    }

    public String getNomMemb() {
        return nomMemb;
    }

    public void setNomMemb(String nomMemb) {
        this.nomMemb = nomMemb;
    }

    public String getPrenomMemb() {
        return prenomMemb;
    }

    public void setPrenomMemb(String prenomMemb) {
        this.prenomMemb = prenomMemb;
    }

    public String getNaissanceMemb() {
        return naissanceMemb;
    }

    public void setNaissanceMemb(String naissanceMemb) {
        this.naissanceMemb = naissanceMemb;
    }

    public String getTelephoneMemb() {
        return telephoneMemb;
    }

    public void setTelephoneMemb(String telephoneMemb) {
        this.telephoneMemb = telephoneMemb;
    }

    public String getEmailMemb() {
        return emailMemb;
    }

    public void setEmailMemb(String emailMemb) {
        this.emailMemb = emailMemb;
    }

    public String getPassMemb() {
        return passMemb;
    }

    public void setPassMemb(String passMemb) {
        this.passMemb = passMemb;
    }

    public String getNewPassMemb() {
        return newPassMemb;
    }

    public void setNewPassMemb(String newPassMemb) {
        this.newPassMemb = newPassMemb;
    }

    public String getIbanMemb() {
        return ibanMemb;
    }

    public void setIbanMemb(String ibanMemb) {
        this.ibanMemb = ibanMemb;
    }

    public String getBicMemb() {
        return bicMemb;
    }

    public void setBicMemb(String bicMemb) {
        this.bicMemb = bicMemb;
    }

    public String getOptinIbanBic() {
        return optinIbanBic;
    }

    public void setOptinIbanBic(String optinIbanBic) {
        this.optinIbanBic = optinIbanBic;
    }

    public String getOptinInfoMailMemb() {
        return optinInfoMailMemb;
    }

    public void setOptinInfoMailMemb(String optinInfoMailMemb) {
        this.optinInfoMailMemb = optinInfoMailMemb;
    }

    public String getOptinNotifMailMemb() {
        return optinNotifMailMemb;
    }

    public void setOptinNotifMailMemb(String optinNotifMailMemb) {
        this.optinNotifMailMemb = optinNotifMailMemb;
    }

    public String getOptinInfoSmsMemb() {
        return optinInfoSmsMemb;
    }

    public void setOptinInfoSmsMemb(String optinInfoSmsMemb) {
        this.optinInfoSmsMemb = optinInfoSmsMemb;
    }

    public String getOptinNotifSmsMemb() {
        return optinNotifSmsMemb;
    }

    public void setOptinNotifSmsMemb(String optinNotifSmsMemb) {
        this.optinNotifSmsMemb = optinNotifSmsMemb;
    }

    public String getPseudoMemb() {
        return pseudoMemb;
    }

    public void setPseudoMemb(String pseudoMemb) {
        this.pseudoMemb = pseudoMemb;
    }

    public String getPhotoMemb() {
        return photoMemb;
    }

    public void setPhotoMemb(String photoMemb) {
        this.photoMemb = photoMemb;
    }

    public String getIdAdresse() {
        return IdAdresse;
    }

    public void setIdAdresse(String idAdresse) {
        IdAdresse = idAdresse;
    }

    public String getResidenceBatimentAdresse() {
        return residenceBatimentAdresse;
    }

    public void setResidenceBatimentAdresse(String residenceBatimentAdresse) {
        this.residenceBatimentAdresse = residenceBatimentAdresse;
    }

    public String getNumeroAdresse() {
        return numeroAdresse;
    }

    public void setNumeroAdresse(String numeroAdresse) {
        this.numeroAdresse = numeroAdresse;
    }

    public String getTypeVoieAdresse() {
        return typeVoieAdresse;
    }

    public void setTypeVoieAdresse(String typeVoieAdresse) {
        this.typeVoieAdresse = typeVoieAdresse;
    }

    public String getCpAdresse() {
        return cpAdresse;
    }

    public void setCpAdresse(String cpAdresse) {
        this.cpAdresse = cpAdresse;
    }

    public String getVilleAdresse() {
        return villeAdresse;
    }

    public void setVilleAdresse(String villeAdresse) {
        this.villeAdresse = villeAdresse;
    }

    public String getPaysAdresse() {
        return paysAdresse;
    }

    public void setPaysAdresse(String paysAdresse) {
        this.paysAdresse = paysAdresse;
    }

    /**
     * After a copy from User, this returns User's own list, not a separate one.
     */
    public ArrayList<EnseigneInformation> getListeEnseignesInformation() {
        return listeEnseignesInformation;
    }

    public void setListeEnseignesInformation(ArrayList<EnseigneInformation> listeEnseignesInformation) {
        this.listeEnseignesInformation = listeEnseignesInformation;
    }

    public ArrayList<MarqueInformation> getListeMarquesInformation() {
        return listeMarquesInformation;
    }

    public void setListeMarquesInformation(ArrayList<MarqueInformation> listeMarquesInformation) {
        this.listeMarquesInformation = listeMarquesInformation;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Writes the static token shared across copies, so the value outlives getInstance rebuilding
     * the copy.
     */
    public static void setToken(String token) {
        UserTmp.token = token;
    }
}
